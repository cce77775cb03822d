/*
 * Stand-in for TUIKit's ICustomMessageViewGroup (not served here): the place in a message row where a
 * custom message's view goes.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
