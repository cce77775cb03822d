/*
 * Stand-in for TUIKit's ChatManagerKit (not served here): loads, sends and deletes the messages of the
 * open chat through the IM service and keeps them in its ChatProvider.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChatManagerKit {
    private static final String TAG = "ChatManagerKit";
    private static final int MSG_PAGE_COUNT = 20;

    protected ChatProvider mCurrentProvider;
    protected boolean mIsMore;
    private boolean mIsLoading;
    private ChatInfo mChatInfo;

    protected void init() {
        mCurrentProvider = new ChatProvider();
    }

    public ChatInfo getCurrentChatInfo() {
        return mChatInfo;
    }

    // opens a chat: a new provider, loading starts from the newest message
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mCurrentProvider = new ChatProvider();
        mIsMore = true;
        mIsLoading = false;
    }

    protected boolean isGroup() {
        return false;
    }

    protected boolean safetyCall() {
        return mCurrentProvider != null && getCurrentChatInfo() != null;
    }

    public void removeAllMessages() {
        if (!safetyCall()) return;
        mCurrentProvider.clear();
    }

    public void loadChatMessages(final MessageInfo lastMessage, final IUIKitCallBack callBack) {
        if (!safetyCall() || mIsLoading) {
            TUIKitLog.w(TAG, "loadChatMessages unSafetyCall or loading");
            return;
        }
        if (!mIsMore) {
            mCurrentProvider.addMessageInfo(null);
            callBack.onSuccess(null);
            return;
        }
        mIsLoading = true;
        final String id = getCurrentChatInfo().getId();
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                mIsLoading = false;
                mIsMore = msgs.size() >= MSG_PAGE_COUNT;
                if (isGroup()) {
                    V2TIMManager.getMessageManager().markGroupMessageAsRead(id, null);
                } else {
                    V2TIMManager.getMessageManager().markC2CMessageAsRead(id, null);
                }
                List<V2TIMMessage> list = new ArrayList<>(msgs);
                Collections.reverse(list);
                if (lastMessage == null) mCurrentProvider.clear();
                mCurrentProvider.addMessageList(MessageInfoUtil.TIMMessages2MessageInfos(list, isGroup()), true);
                callBack.onSuccess(mCurrentProvider);
            }

            @Override
            public void onError(int code, String desc) {
                mIsLoading = false;
                TUIKitLog.e(TAG, "loadChatMessages failed, code = " + code + ", desc = " + desc);
                callBack.onError(TAG, code, desc);
            }
        };
        V2TIMMessage last = lastMessage == null ? null : lastMessage.getTimMessage();
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(id, MSG_PAGE_COUNT, last, cb);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(id, MSG_PAGE_COUNT, last, cb);
        }
    }

    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (!safetyCall()) {
            TUIKitLog.w(TAG, "sendMessage unSafetyCall");
            return;
        }
        final ChatProvider provider = mCurrentProvider;
        String id = getCurrentChatInfo().getId();
        message.setSelf(true);
        message.setRead(true);
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (!retry) provider.addMessageInfo(message);
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(), isGroup() ? null : id, isGroup() ? id : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage msg) {
                        message.setId(msg.getMsgID());
                        message.setMsgTime(msg.getTimestamp());
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        provider.updateMessageInfo(message);
                        if (callBack != null) callBack.onSuccess(provider);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e(TAG, "sendMessage failed, code = " + code + ", desc = " + desc);
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        provider.updateMessageInfo(message);
                        if (callBack != null) callBack.onError(TAG, code, desc);
                    }
                });
    }

    public void deleteMessage(final int position, final MessageInfo message) {
        if (!safetyCall()) return;
        final ChatProvider provider = mCurrentProvider;
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                provider.remove(position);
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteMessage failed, code = " + code + ", desc = " + desc);
            }
        });
    }
}
