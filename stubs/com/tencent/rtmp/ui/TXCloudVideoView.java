/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView (the players' render view; LiteAV is not served here).
 * No renderer can be had: a plain FrameLayout that keeps the debug-log settings.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final float[] mLogMargin = new float[4];
    private boolean mShowLog;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void setLogMargin(float left, float right, float top, float bottom) {
        mLogMargin[0] = left;
        mLogMargin[1] = right;
        mLogMargin[2] = top;
        mLogMargin[3] = bottom;
    }

    public void showLog(boolean show) {
        mShowLog = show;
    }
}
