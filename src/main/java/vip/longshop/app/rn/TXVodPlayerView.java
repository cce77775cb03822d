/*
 * Hosts a TXCloudVideoView and drives a TXVodPlayer for one React Native view, keeping the
 * settings from RN props until startPlay applies them. startPlay copies rate, decoding, rotation,
 * loop, cache and autoplay onto the player and its TXVodPlayConfig, installs a listener and starts
 * the URL. The manager must set the player and config before any command arrives. Results, query
 * answers and player callbacks go back to JS as onRCTEvent events on this view's id, with string
 * fields cmd, errCode and msg, plus data as JSON for player callbacks. errCode is 0 on success, -1
 * for a local failure, or the SDK's own code.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import java.util.HashMap;
import java.util.Map;

import vip.longshop.app.utils.FileUtils;
import vip.longshop.app.utils.StringUtil;

public class TXVodPlayerView extends LinearLayout {
    public static final String TAG = "TXVodPlayerView";
    Context mContext;
    ReactContext mReactContext;

    /**
     * Playback defaults: looping on, render mode 1, autoplay on and normal speed 1.0; the
     * remaining settings start at false, 0 or null.
     */
    private boolean loop = true;

    private int renderMode = 1;
    private int renderRotation;
    private boolean enableCache;
    private boolean autoPlay = true;
    private float playRate = 1.0f;
    private boolean hwDecode;
    private String playUrl;
    /**
     * Injected by the manager right after construction. Every playback method dereferences them,
     * so they must be set before any command or prop reaches this view.
     */
    TXVodPlayer mVodPlayer;
    TXVodPlayConfig mPlayConfig;

    public TXVodPlayerView(ReactContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    public int getRenderRotation() {
        return renderRotation;
    }

    public boolean isHwDecode() {
        return hwDecode;
    }

    public void setHwDecode(boolean hwDecode) {
        this.hwDecode = hwDecode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public float getPlayRate() {
        return playRate;
    }

    public void setPlayRate(float playRate) {
        this.playRate = playRate;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public TXVodPlayer getVodPlayer() {
        return mVodPlayer;
    }

    public void setVodPlayer(TXVodPlayer vodPlayer) {
        this.mVodPlayer = vodPlayer;
    }

    public TXVodPlayConfig getPlayConfig() {
        return mPlayConfig;
    }

    public void setPlayConfig(TXVodPlayConfig playConfig) {
        this.mPlayConfig = playConfig;
    }

    /**
     * Re-measures and lays out the children at the view's current size, so that a natively added
     * child such as the video view gets real bounds.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run inline, so the manual pass runs later on the UI thread instead of
        // inside requestLayout itself.
        post(measureAndLayout);
    }

    /* 设置是否循环播放 */
    public void setLoop(boolean loop) {
        // Stored as well as applied, because startPlay sets loop again from this field.
        this.loop = loop;
        mVodPlayer.setLoop(loop);
    }

    //截图
    public void snapshot() {
        // The bitmap comes back through the listener, so the result reaches JS later as an event,
        // not as a return value.
        mVodPlayer.snapshot(new TXLivePlayer.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bitmap) {
                // 保存并获取路径
                String pathFile = FileUtils.saveImageToGallery(mReactContext, bitmap);
                // A null path means saving failed. Both branches emit cmd onSnapshot, with the
                // file path as msg on success and errCode -1 otherwise.
                if (pathFile != null) {
                    WritableMap event = Arguments.createMap();
                    event.putString("cmd", "onSnapshot");
                    event.putString("errCode", "0");
                    event.putString("msg", pathFile);
                    //发送事件
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",event);
                } else {
                    WritableMap event = Arguments.createMap();
                    event.putString("cmd", "onSnapshot");
                    event.putString("errCode", "-1");
                    event.putString("msg", "保存到相册失败");
                    //发送事件
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",event);
                }

            }
        });
    }

    public void seek(int time) {
        mVodPlayer.seek(time);
    }

    public void getCurrentPlaybackTime() {
        // The value becomes text by string concatenation, so a time of 12.5 arrives in JS as msg
        // "12.5".
        float playTime = mVodPlayer.getCurrentPlaybackTime();
        WritableMap event = Arguments.createMap();
        event.putString("cmd", "getCurrentPlaybackTime");
        event.putString("errCode", "0");
        event.putString("msg", playTime + "");
        //发送事件
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",event);
    }

    public void getDuration() {
        float playTime = mVodPlayer.getDuration();
        WritableMap event = Arguments.createMap();
        event.putString("cmd", "getDuration");
        event.putString("errCode", "0");
        event.putString("msg", playTime + "");
        //发送事件
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",event);
    }

    public void getPlayableDuration() {
        float playTime = mVodPlayer.getPlayableDuration();
        WritableMap event = Arguments.createMap();
        event.putString("cmd", "getPlayableDuration");
        event.putString("errCode", "0");
        event.putString("msg", playTime + "");
        //发送事件
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent", event);
    }

    public void isPlaying() {
        // Booleans arrive in JS as the strings "true" or "false", so the receiver must compare
        // text.
        boolean isPlaying = mVodPlayer.isPlaying();
        WritableMap event = Arguments.createMap();
        event.putString("cmd", "isPlaying");
        event.putString("errCode", "0");
        event.putString("msg", isPlaying + "");
        //发送事件
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent", event);
    }

    public void isLoop() {
        boolean isLoop = mVodPlayer.isLoop();
        WritableMap event = Arguments.createMap();
        event.putString("cmd", "isLoop");
        event.putString("errCode", "0");
        event.putString("msg", isLoop + "");
        //发送事件
        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent", event);
    }

    public void setMute(boolean mute) {
        mVodPlayer.setMute(mute);
    }

    public void setRate(float rate) {
        mVodPlayer.setRate(rate);
    }

    public void setRenderMode(int mode) {
        // Applied at once, but startPlay always resets the player to mode 1, so a mode set before
        // starting does not survive the start.
        this.renderMode = mode;
        // 0：图像铺满屏幕，超出显示视窗的视频部分将被裁剪 1：图像适应屏幕，保持画面完整，但可能会留有黑边
        mVodPlayer.setRenderMode(mode);
    }
    // 设置画面旋转角度
    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
        // Unlike render mode, the stored rotation is applied again at every startPlay.
        mVodPlayer.setRenderRotation(rotation);
    }

    public void stopPlay(boolean clearLastImage) {
        // The flag comes straight from the first argument of the stopPlay command.
        mVodPlayer.stopPlay(clearLastImage);
    }

    public void pause() {
        mVodPlayer.pause();
    }

    public void resume() {
        mVodPlayer.resume();
    }

    public boolean startPlay() {
        // Used by the playUrl prop path; it takes the last URL that the prop stored, which is null
        // until the prop has been set.
        return startPlay(playUrl);
    }

    public boolean startPlay(String playUrl) {
        // A URL that StringUtil.isEmpty rejects is reported to JS with errCode -1 and returns
        // false before the player is touched.
        if (StringUtil.isEmpty(playUrl)) {
            WritableMap event = Arguments.createMap();
            event.putString("cmd", "startPlay");
            event.putString("errCode", "-1");
            event.putString("msg", "无播放地址");
            //发送事件
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",event);
            return false;
        }
         
        Log.i(TAG, "startPlay: PlayerView.getId " + this.getId());

        // 设置播放倍率
        mVodPlayer.setRate(this.playRate);
        // 根据业务需求，开启或者关闭硬件加速。
        mVodPlayer.enableHardwareDecode(this.hwDecode);
        // 设置画面旋转角度
        mVodPlayer.setRenderRotation(this.renderRotation);
        // 画面填充模式固定为 1
        mVodPlayer.setRenderMode(1);
        // 设置是否循环播放
        mVodPlayer.setLoop(this.loop);

        // TXVodPlayConfig
        if (enableCache) {
            // The cache goes under the app's external files directory in txcache and holds at most
            // one item. With caching off, the folder is set to null so a previous start's cache
            // setting does not carry over on the shared config.
            mPlayConfig.setCacheFolderPath(mReactContext.getExternalFilesDir(null).getAbsolutePath() + "/txcache");
            mPlayConfig.setMaxCacheItems(1);
        }else{
            // 不开启缓存
            mPlayConfig.setCacheFolderPath(null);
        }
        // 播放器每间隔1s上报进度
        Map<String, String> headers = new HashMap();
        // A progress interval of 1000 ms and an empty header map are set on every start, replacing
        // any headers set before.
        mPlayConfig.setProgressInterval(1000);
        mPlayConfig.setHeaders(headers);

        // 播放配置
        mVodPlayer.setConfig(mPlayConfig);
        // 是否自动开始播放
        mVodPlayer.setAutoPlay(this.autoPlay);


        // 设置事件回调 listener
        mVodPlayer.setVodListener(new ITXVodPlayListener() {

            /**
             * 播放器事件回调，转发给 RN
             */
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                // param is the SDK's bundle; isPlaying is added to it before it is turned into the
                // data JSON. errCode carries the event code, so event 7 gives errCode "7".
                try {
                    param.putBoolean("isPlaying", player.isPlaying());

                    WritableMap eventInfo = Arguments.createMap();
                    eventInfo.putString("cmd", "onPlayEvent");
                    eventInfo.putString("errCode", "" + event);
                    eventInfo.putString("msg", "onPlayEvent");
                    eventInfo.putString("data", StringUtil.bundleToJsonStr(param));
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",eventInfo);

                }catch (Exception e){
                    // Exceptions are only printed, so a failing conversion or bridge call drops
                    // this one event instead of throwing into the player's callback.
                    e.printStackTrace();
                }


            }

            /**
             * 网络流状态变化通知，转发给 RN
             */
            public void onNetStatus(TXVodPlayer player, Bundle status) {
                // Net status is forwarded the same way, but with errCode fixed at 0 and the status
                // bundle as data.
                try {
                    WritableMap eventInfo = Arguments.createMap();
                    eventInfo.putString("cmd", "onNetStatus");
                    eventInfo.putString("errCode", "0");
                    eventInfo.putString("msg", "onNetStatus");
                    eventInfo.putString("data", StringUtil.bundleToJsonStr(status));
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",eventInfo);

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // 启动播放
        int res = mVodPlayer.startPlay(playUrl);
        // A nonzero result from the SDK is sent to JS as errCode with cmd startPlay, and false is
        // returned; the listener set above stays installed.
        if (res != 0) {
            WritableMap eventInfo = Arguments.createMap();
            eventInfo.putString("cmd", "startPlay");
            eventInfo.putString("errCode", ""+ res);
            eventInfo.putString("msg", "播放失败");
            mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onRCTEvent",eventInfo);
            return false;
        }
        return true;
    }


}
