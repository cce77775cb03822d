/*
 * Stand-in for Tencent LiteAV's TXCloudVideoView (the players' render view; LiteAV is not served here).
 * No renderer can be had: a plain FrameLayout; the debug-log settings have nothing to show on.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void setLogMargin(float left, float right, float top, float bottom) {
    }

    public void showLog(boolean show) {
    }
}
