/*
 * Stand-in for TUIKit's ContactLayout (not served here): a title bar above a ContactListView, built in code.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

public class ContactLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final ContactListView mContactListView;

    public ContactLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mContactListView = new ContactListView(context);
        addView(mTitleBar);
        addView(mContactListView);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public ContactListView getContactListView() {
        return mContactListView;
    }
}
