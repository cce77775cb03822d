/*
 * Stand-in for TUIKit's TitleBarLayout (not served here): a title bar built in code
 * (middle title and right icon).
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final TextView mMiddleTitle;
    private final ImageView mRightIcon;

    public TitleBarLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mMiddleTitle = new TextView(context);
        mMiddleTitle.setGravity(Gravity.CENTER);
        mRightIcon = new ImageView(context);
        addView(mMiddleTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightIcon);
    }

    /**
     * The position is ignored, so the middle title is always set; TUIKit picks the left, middle or
     * right title by it.
     */
    public void setTitle(String title, POSITION position) {
        mMiddleTitle.setText(title);
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightIcon.setOnClickListener(listener);
    }
}
