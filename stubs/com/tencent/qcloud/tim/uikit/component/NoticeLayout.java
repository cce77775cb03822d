/*
 * Stand-in for TUIKit's NoticeLayout (not served here): a one-line notice bar built in code.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoticeLayout extends LinearLayout {
    private final TextView mContent;

    public NoticeLayout(Context context) {
        super(context);
        mContent = new TextView(context);
        addView(mContent);
    }

    public TextView getContent() {
        return mContent;
    }

    public void setOnNoticeClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
