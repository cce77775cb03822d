/*
 * Stand-in for TUIKit's ChatLayout (not served here): a chat screen built in code: title bar, notice,
 * message list and input. The subclass says which chat it shows and which ChatManagerKit serves it.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public abstract class ChatLayout extends LinearLayout implements GroupChatManagerKit.GroupNotifyHandler {
    private final TitleBarLayout mTitleBar;
    protected NoticeLayout mGroupApplyLayout;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;

    public ChatLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mGroupApplyLayout = new NoticeLayout(context);
        mGroupApplyLayout.setVisibility(GONE);
        mMessageLayout = new MessageLayout(context);
        mInputLayout = new InputLayout(context);
        // In this stub the message list sits inside a ScrollView. TUIKit's own MessageLayout is a
        // RecyclerView that scrolls by itself.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mMessageLayout);
        addView(mTitleBar);
        addView(mGroupApplyLayout);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mInputLayout);
    }

    // wires the input's send and the message pop menu's delete to this chat
    public void initDefault() {
        mInputLayout.setMessageHandler(msg -> sendMessage(msg, false));
        mMessageLayout.setPopActionClickListener((position, msg) -> {
            if (getChatManager() != null) getChatManager().deleteMessage(position, msg);
        });
    }

    public abstract ChatInfo getChatInfo();

    public abstract void setChatInfo(ChatInfo chatInfo);

    public abstract void loadChatMessages(MessageInfo lastMessage);

    public abstract ChatManagerKit getChatManager();

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public NoticeLayout getNoticeLayout() {
        return mGroupApplyLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public void setDataProvider(IChatProvider provider) {
        mMessageLayout.setDataProvider(provider);
    }

    // reloads the open chat from its newest message
    public void loadMessages() {
        ChatManagerKit manager = getChatManager();
        if (manager == null) return;
        manager.setCurrentChatInfo(manager.getCurrentChatInfo());
        loadChatMessages(null);
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        ChatManagerKit manager = getChatManager();
        if (manager == null) return;
        manager.sendMessage(msg, retry, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("发送失败: " + errCode + ", " + errMsg);
            }
        });
    }
}
