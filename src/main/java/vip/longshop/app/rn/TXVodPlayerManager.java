/*
 * Exposes a Tencent VOD player to React Native as the native view RCTTXVodPlayer.
 * createViewInstance builds one TXVodPlayer and one TXCloudVideoView per view, wires them into a
 * TXVodPlayerView and hands that view to RN. RN then feeds the view props through the @ReactProp
 * setters and commands through receiveCommand. Most props only store settings on the view that
 * take effect at its next startPlay, while commands act on the player at once. Results and errors
 * go back to JS only as onRCTEvent events, which getExportedCustomBubblingEventTypeConstants
 * registers.
 */
package vip.longshop.app.rn;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RN -> TXVodPlayerManager -> TXVodPlayerView -> TXVodPlayer
 * 腾讯视频播放器
 */
public class TXVodPlayerManager  extends SimpleViewManager<LinearLayout> {

    public static final String TAG = "TXVodPlayerManager";
    public static final String REACT_CLASS = "RCTTXVodPlayer";

    /**
     * Integer ids for the view commands. getCommandsMap pairs each id with the name JS uses, and
     * receiveCommand switches on the same values, so every id here must stay unique across the
     * whole set.
     */
    public static final int COMMAND_START_PLAY = 2003;
    public static final int COMMAND_STOP_PLAY = 2004;
    public static final int COMMAND_RESUME = 2006;
    public static final int COMMAND_PAUSE = 2005;
    public static final int COMMAND_SNAPSHOT = 2007;
    public static final int COMMAND_SEEK = 2008;

    /**
     * Query commands: the view answers each one with an onRCTEvent whose msg holds the value as a
     * string, not with a return value.
     */
    public static final int COMMAND_GET_CURRENT_PLAYBACK_TIME = 2009;
    public static final int COMMAND_GET_DURATION = 2010;
    public static final int COMMAND_GET_PLAYABLE_DURATION = 2011;
    public static final int COMMAND_IS_PLAYING = 2012;
    public static final int COMMAND_IS_LOOP = 2013;

    /**
     * Setter commands act on the player immediately, unlike the matching props, which mostly wait
     * for startPlay.
     */
    public static final int COMMAND_SET_MUTE = 2014;
    public static final int COMMAND_SET_RATE = 2015;
    public static final int COMMAND_SET_RENDER_MODE = 2016;
    public static final int COMMAND_SET_RENDER_ROTATION = 2017;
    public static final int COMMAND_SET_LOOP = 2018;



    /**
     * Overwritten by every createViewInstance call, so these refer to the last view created;
     * receiveCommand and the prop setters instead use the view RN passes in.
     */
    ReactContext mReactContext;
    TXVodPlayerView mTXVodPlayerView;

    @Override
    protected LinearLayout createViewInstance(@NonNull final ThemedReactContext reactContext) {
        Log.i(TAG, "createViewInstance ");
        mReactContext = reactContext;
        // 创建播放器对象
        TXVodPlayer vodPlayer = new TXVodPlayer(reactContext.getApplicationContext());

        // The config is only stored on the view here; startPlay later fills in cache, progress
        // interval and headers and hands it to the player.
        TXVodPlayConfig playConfig = new TXVodPlayConfig();
        // 动态创建界面层控件 TXCloudVideoView
        TXCloudVideoView videoView = new TXCloudVideoView(reactContext.getApplicationContext());
        // 是否显示Log浮层
        videoView.showLog(false);
        videoView.setLogMargin(12, 12, 110, 60);
        videoView.setForegroundGravity(Gravity.CENTER);

        // The player draws into this video view, which is then added as a child of the view
        // returned to RN.
        vodPlayer.setPlayerView(videoView);

        mTXVodPlayerView = new TXVodPlayerView(reactContext);
        mTXVodPlayerView.setGravity(Gravity.CENTER);
        mTXVodPlayerView.setMinimumHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mTXVodPlayerView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mTXVodPlayerView.setPlayConfig(playConfig);
        mTXVodPlayerView.setVodPlayer(vodPlayer);

        // The child is added natively, so it gets its size from the measure and layout pass that
        // TXVodPlayerView posts in requestLayout.
        mTXVodPlayerView.addView(videoView);
        return mTXVodPlayerView;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // JS calls commands by these names, and RN turns each name into the int that
        // receiveCommand receives.
        Map<String, Integer> map = MapBuilder.of();
        map.put("startPlay", COMMAND_START_PLAY);
        map.put("stopPlay", COMMAND_STOP_PLAY);
        map.put("resume", COMMAND_RESUME);
        map.put("pause", COMMAND_PAUSE);
        map.put("snapShot", COMMAND_SNAPSHOT);
        map.put("seek", COMMAND_SEEK);
        map.put("getCurrentPlaybackTime", COMMAND_GET_CURRENT_PLAYBACK_TIME);
        map.put("getDuration", COMMAND_GET_DURATION);
        map.put("getPlayableDuration", COMMAND_GET_PLAYABLE_DURATION);
        map.put("isPlaying", COMMAND_IS_PLAYING);
        map.put("isLoop", COMMAND_IS_LOOP);
        map.put("setMute", COMMAND_SET_MUTE);

        map.put("setRate", COMMAND_SET_RATE);
        map.put("setRenderMode", COMMAND_SET_RENDER_MODE);
        map.put("setRenderRotation", COMMAND_SET_RENDER_ROTATION);
        map.put("setLoop", COMMAND_SET_LOOP);
        return map;
    }


    @Override
    public void receiveCommand(@NonNull LinearLayout view, int commandType, @Nullable ReadableArray args) {
        Log.i(TAG, "receiveCommand viewId:" + view.getId() + ", commandId:" + commandType + ", args: " + args);
        // The cast holds because createViewInstance returns only TXVodPlayerView instances.
        TXVodPlayerView vodView = (TXVodPlayerView) view;
        // Commands that read args use only index 0 and need a non-empty args array, e.g. startPlay
        // needs [url] and seek needs [position as int]. An id that matches no case is silently
        // ignored.
        switch (commandType) {
            case COMMAND_START_PLAY:
                vodView.startPlay(args.getString(0));
                break;
            case COMMAND_STOP_PLAY:
                vodView.stopPlay(args.getBoolean(0));
                break;
            case COMMAND_RESUME:
                vodView.resume();
                break;
            case COMMAND_PAUSE:
                vodView.pause();
                break;
            case COMMAND_SNAPSHOT:
                vodView.snapshot();
                break;
            case COMMAND_SEEK:
                vodView.seek(args.getInt(0));
                break;
            case COMMAND_GET_CURRENT_PLAYBACK_TIME:
                vodView.getCurrentPlaybackTime();
                break;
            case COMMAND_GET_DURATION:
                vodView.getDuration();
                break;
            case COMMAND_GET_PLAYABLE_DURATION:
                vodView.getPlayableDuration();
                break;
            case COMMAND_IS_PLAYING:
                vodView.isPlaying();
                break;
            case COMMAND_IS_LOOP:
                vodView.isLoop();
                break;
            case COMMAND_SET_MUTE:
                vodView.setMute(args.getBoolean(0));
                break;
            case COMMAND_SET_RATE:
                // JS numbers arrive as doubles and are narrowed to float. This changes the
                // player's current rate but not the view's playRate field, so the next startPlay
                // restores the playRate prop.
                vodView.setRate((float) args.getDouble(0));
                break;
            case COMMAND_SET_RENDER_MODE:
                vodView.setRenderMode(args.getInt(0));
                break;
            case COMMAND_SET_RENDER_ROTATION:
                vodView.setRenderRotation(args.getInt(0));
                break;
            case COMMAND_SET_LOOP:
                vodView.setLoop(args.getBoolean(0));
                break;
        }
    }

    /**
     * Registers onRCTEvent as a bubbling event under the same name, which is the name every event
     * from TXVodPlayerView is sent with.
     */
    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        //RN暴露出来的事件
        return MapBuilder.builder()
                .put("onRCTEvent", MapBuilder.of("phasedRegistrationNames",
                        MapBuilder.of("bubbled", "onRCTEvent")))
                .build();
    }

    // 设置播放地址
    @ReactProp(name = "playUrl")
    public void setPlayUrl(LinearLayout view, String playUrl) {
        Log.i(TAG, "setPlayUrl: " + playUrl);
        TXVodPlayerView playerView = ((TXVodPlayerView) view);
        playerView.setPlayUrl(playUrl);
        // autoPlay defaults to true, so a new URL starts playing at once unless autoPlay false was
        // applied earlier. Otherwise JS must send the startPlay command, which uses its own URL
        // argument rather than this stored one.
        if (playerView.isAutoPlay()) {
            playerView.startPlay();
        }
    }
    // 视频画面的旋转
    @ReactProp(name = "renderRotation")
    public void setRenderRotation(LinearLayout view, int renderRotation) {
        Log.i(TAG, "setrenderRotation: " + renderRotation);
        ((TXVodPlayerView) view).setRenderRotation(renderRotation);
    }
    // 是否开启硬件解码
    // true: 开启硬件解码； false: 关闭硬件解码
    // 在 startPlay() 时生效。
    @ReactProp(name = "hwDecode")
    public void setHwDecode(LinearLayout view, boolean hwDecode) {
        // Only stored on the view; startPlay passes it to enableHardwareDecode.
        Log.i(TAG, "sethwDecode: " + hwDecode);
        ((TXVodPlayerView) view).setHwDecode(hwDecode);
    }
    // 视频画面的填充模式
    @ReactProp(name = "renderMode")
    public void setRenderMode(LinearLayout view, int renderMode) {
        Log.i(TAG, "setrenderMode: " + renderMode);
        ((TXVodPlayerView) view).setRenderMode(renderMode);
    }
    // 是否开启缓存
    @ReactProp(name = "enableCache")
    public void setEnableCache(LinearLayout view, boolean enableCache) {
        // Like hwDecode, this only changes what the next startPlay configures.
        Log.i(TAG, "setEnableCache: " + enableCache);
        ((TXVodPlayerView) view).setEnableCache(enableCache);
    }
    // 设置播放倍率，默认是1.0，1.0代表正常播放，大于1.0播放速率快，小于1.0播放速率慢
    @ReactProp(name = "playRate")
    public void setPlayRate(LinearLayout view, float playRate) {
        // Stored and applied at the next startPlay; the setRate command changes the running rate
        // instead.
        Log.i(TAG, "setplayRate: " + playRate);
        ((TXVodPlayerView) view).setPlayRate(playRate);
    }
    // 是否自动开始播放
    @ReactProp(name = "autoPlay")
    public void setAutoPlay(LinearLayout view, boolean autoPlay) {
        Log.i(TAG, "setAutoPlay: " + autoPlay);
        ((TXVodPlayerView) view).setAutoPlay(autoPlay);
    }

    /**
     * On Android 6.0 and newer, checks storage and camera access and asks for whichever is
     * missing, returning false when a request was made. It returns true when both are already
     * granted or on older versions.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(
                    mReactContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(
                    mReactContext, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            // Only the missing permissions are requested, together under request code 100, using
            // the current Activity, which must be non-null here.
            if (permissions.size() != 0) {

                ActivityCompat.requestPermissions(mReactContext.getCurrentActivity(),
                        permissions.toArray(new String[0]),
                        100);
                return false;
            }
        }
        return true;
    }

    @Override
    public String getName() {
        // Must match the native component name that the JS side requires, RCTTXVodPlayer.
        return REACT_CLASS;
    }
}
