/*
 * Stand-in for Tencent LiteAV's TXVodPlayer (VOD player; LiteAV is not served here).
 * No decoder or renderer can be had: the player keeps its state from its input (URL checked, playing /
 * paused / stopped, loop, seek position, config; mute, rate and render settings have nothing to act on) and
 * tells its listener of start, progress (every progress interval while playing) and stop, on the main looper
 * like the SDK's callbacks. The duration is unknown without a decoder (0). A snapshot is a blank bitmap of the
 * view's size (null when nothing plays).
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

public class TXVodPlayer {
    private static final String TAG = "TXVodPlayer";
    private static final int STOPPED = 0, PAUSED = 1, PLAYING = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mPlayerView;
    private ITXVodPlayListener mListener;
    private TXVodPlayConfig mConfig = new TXVodPlayConfig();
    private int mState = STOPPED;
    private boolean mAutoPlay = true;
    private boolean mLoop;
    private float mPosition;

    /**
     * The position never advances here, so each progress event repeats the last seek value with
     * zero duration; LiteAV reports the real playback position and length.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            Bundle param = new Bundle();
            param.putFloat(TXLiveConstants.EVT_PLAY_PROGRESS, mPosition);
            param.putFloat(TXLiveConstants.EVT_PLAY_DURATION, getDuration());
            param.putFloat(TXLiveConstants.EVT_PLAYABLE_DURATION, getPlayableDuration());
            if (mListener != null) mListener.onPlayEvent(TXVodPlayer.this, TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
            mHandler.postDelayed(this, mConfig.getProgressInterval());
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        mConfig = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** 0: started; -1: empty URL; -2: not an http(s) URL or a local file. */
    public int startPlay(String playUrl) {
        if (playUrl == null || playUrl.isEmpty()) return -1;
        String url = playUrl.toLowerCase();
        if (!url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("file://") && !url.startsWith("/")) return -2;
        Log.i(TAG, "startPlay: " + playUrl);
        if (mConfig.getCacheFolderPath() != null) new File(mConfig.getCacheFolderPath()).mkdirs();
        mHandler.removeCallbacks(mProgress);
        mPosition = 0;
        mState = mAutoPlay ? PLAYING : PAUSED;
        notifyEvent(mAutoPlay ? TXLiveConstants.PLAY_EVT_PLAY_BEGIN : TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED,
                mAutoPlay ? "play begin" : "prepared");
        final Bundle status = new Bundle();
        status.putInt(TXLiveConstants.NET_STATUS_NET_SPEED, 0);
        status.putInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onNetStatus(TXVodPlayer.this, status);
            }
        });
        if (mState == PLAYING) mHandler.post(mProgress);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacks(mProgress);
        if (mState != STOPPED) {
            mState = STOPPED;
            mPosition = 0;
            notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
        }
        return 0;
    }

    public void pause() {
        if (mState != PLAYING) return;
        mState = PAUSED;
        mHandler.removeCallbacks(mProgress);
    }

    public void resume() {
        if (mState != PAUSED) return;
        mState = PLAYING;
        mHandler.post(mProgress);
    }

    public void seek(int time) {
        if (mState != STOPPED) mPosition = Math.max(0, time);
    }

    public boolean isPlaying() {
        return mState == PLAYING;
    }

    public float getCurrentPlaybackTime() {
        return mPosition;
    }

    public float getDuration() {
        return 0;
    }

    public float getPlayableDuration() {
        return 0;
    }

    /**
     * The value is only stored, and playback never reaches an end here, so looping has no effect;
     * LiteAV restarts the video at its end when this is set.
     */
    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public boolean isLoop() {
        return mLoop;
    }

    /**
     * Mute, rate and render calls are ignored in this stub, unlike LiteAV, where they change the
     * sound, speed and picture.
     */
    public void setMute(boolean mute) {
    }

    public void setRate(float rate) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void snapshot(final TXLivePlayer.ITXSnapshotListener listener) {
        int w = mPlayerView == null ? 0 : mPlayerView.getWidth();
        int h = mPlayerView == null ? 0 : mPlayerView.getHeight();
        final Bitmap frame = mState == STOPPED ? null
                : Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSnapshot(frame);
            }
        });
    }

    private void notifyEvent(final int event, String msg) {
        final Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onPlayEvent(TXVodPlayer.this, event, param);
            }
        });
    }
}
