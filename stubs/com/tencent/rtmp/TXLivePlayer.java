/*
 * Stand-in for Tencent LiteAV's TXLivePlayer (live stream player; LiteAV is not served here).
 * No network stream or decoder can be had: the player keeps its state from its input (URL checked against
 * the play type, playing / stopped) and tells its listener of start, net status (every 2 s) and stop,
 * on the main looper like the SDK's callbacks.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private static final String TAG = "TXLivePlayer";
    public static final int PLAY_TYPE_LIVE_RTMP = 0;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private boolean mPlaying;

    private final Runnable mNetStatus = new Runnable() {
        @Override
        public void run() {
            Bundle status = new Bundle();
            status.putInt(TXLiveConstants.NET_STATUS_NET_SPEED, 0);
            status.putInt(TXLiveConstants.NET_STATUS_VIDEO_BITRATE, 0);
            status.putInt(TXLiveConstants.NET_STATUS_VIDEO_FPS, 0);
            if (mListener != null) mListener.onNetStatus(status);
            mHandler.postDelayed(this, 2000);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** 0: started; -1: empty URL; -2: URL not of the play type; -3: unknown play type. */
    public int startPlay(String playUrl, int playType) {
        if (playUrl == null || playUrl.isEmpty()) return -1;
        if (playType != PLAY_TYPE_LIVE_RTMP) return -3;
        if (!playUrl.toLowerCase().startsWith("rtmp://")) return -2;
        Log.i(TAG, "startPlay: " + playUrl);
        mHandler.removeCallbacks(mNetStatus);
        mPlaying = true;
        notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin");
        mHandler.post(mNetStatus);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mHandler.removeCallbacks(mNetStatus);
        if (mPlaying) {
            mPlaying = false;
            notifyEvent(TXLiveConstants.PLAY_EVT_PLAY_END, "play end");
        }
        return 0;
    }

    private void notifyEvent(final int event, String msg) {
        final Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_MSG, msg);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onPlayEvent(event, param);
            }
        });
    }
}
