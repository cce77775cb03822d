/*
 * Keeps one process-wide chat manager that pages the current conversation's message history into
 * the UI kit's chat provider. Callers pick a conversation with setCurrentChatInfo, which makes
 * paging possible again; loadChatMessages then runs a local message query through the older
 * conversation API and, only if it succeeds, asks the V2 message manager for a page of up to 20
 * history messages, using the C2C or the group calls. processHistoryMsgs marks the conversation
 * read, stops paging after a short page, reverses and converts the page, adds it to the provider
 * and resends messages still marked as sending. mIsLoading blocks overlapping loads, and mIsMore
 * records whether another page may exist.
 */
package vip.longshop.app.rn;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TXIMChatManagerKit extends ChatManagerKit {

    public final static String TAG = "TXIMChatManagerKit";

    /**
     * Created on first getInstance call and then reused; nothing shown here ever clears it.
     */
    private static TXIMChatManagerKit mKit;
    /**
     * True while another page may exist: set by setCurrentChatInfo, cleared by processHistoryMsgs
     * when a page has fewer than 20 messages.
     */
    protected boolean mIsMore;
    /**
     * Set while a load is in flight so that repeat loadChatMessages calls return at once; every
     * error path clears it, and so does the start of processHistoryMsgs.
     */
    private boolean mIsLoading;
    /**
     * Kept next to the base class's copy because getCurrentChatInfo is overridden to return this
     * field.
     */
    private ChatInfo mCurrentChatInfo;

    /**
     * Private, so instances come only from getInstance, which means the base init runs once for
     * the shared instance.
     */
    private TXIMChatManagerKit() {
        super.init();
    }

    public static TXIMChatManagerKit getInstance() {
        if (mKit == null) {
            mKit = new TXIMChatManagerKit();
        }
        return mKit;
    }

    @Override
    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    /**
     * Always false, so processHistoryMsgs converts group messages with isGroup false as well.
     */
    protected boolean isGroup() {
        return false;
    }

    /**
     * Switching conversation resets both flags, so a load left unfinished for the previous
     * conversation cannot block the first load of the new one.
     */
    public void setCurrentChatInfo(ChatInfo currentChatInfo) {
        super.setCurrentChatInfo(currentChatInfo);
        this.mCurrentChatInfo = currentChatInfo;
        mIsMore = true;
        mIsLoading = false;
    }

    /**
     * Deletes the messages in the provider's current data source, then empties the provider.
     */
    public void removeAllMessages() {
        mCurrentProvider.deleteMessageList(mCurrentProvider.getDataSource());
        mCurrentProvider.clear();
    }

    public IChatProvider getProvider() {
        return mCurrentProvider;
    }

    /**
     * Both the provider and the current chat info must be set; loadChatMessages and
     * processHistoryMsgs stop early otherwise.
     */
    protected boolean safetyCall() {
        if (null == mCurrentProvider || null == getCurrentChatInfo()) {
            return false;
        }
        return true;
    }

    /**
     * 加载聊天消息列表
     *
     * @param message  上一页的最后一条消息，为空时从头加载
     * @param callBack 返回操作
     */
    @Override
    public void loadChatMessages(final MessageInfo message, final IUIKitCallBack callBack) {
        // Returns without calling callBack, so the caller gets neither success nor error.
        if (!safetyCall()) {
            TUIKitLog.w(TAG, "loadLocalChatMessages unSafetyCall");
            return;
        }

        // A call made while a load is in flight is dropped, and callBack is not invoked.
        if (mIsLoading) {
            return;
        }

        mIsLoading = true;

        // After a short page, nothing is queried: a null entry is added to the provider and
        // success is reported with null.
        if (!mIsMore) {
            mCurrentProvider.addMessageInfo(null);
            callBack.onSuccess(null);
            mIsLoading = false;
            return;
        }

        V2TIMMessage lastTIMMsg = null;
        // A null message means a first page, so the provider is cleared and lastTIMMsg stays null;
        // otherwise the next page continues from that message's SDK object.
        if (null == message) {
            mCurrentProvider.clear();
        } else {
            lastTIMMsg = message.getTimMessage();
        }
        final ChatInfo chatInfo = getCurrentChatInfo();
        // Page size; processHistoryMsgs compares against the same literal 20 when deciding whether
        // more pages exist.
        final int msgCount = 20;
        final V2TIMMessage finalLastTIMMsg = lastTIMMsg;
        // Only C2C conversations take this branch; every other type goes to the group calls.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatInfo.getId());
            // The history request below is made only after this local query succeeds; if it fails,
            // the load ends with the error passed to callBack.
            conversation.getLocalMessage(msgCount,null,new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    mIsLoading = false;
                    callBack.onError(TAG, code, desc);
                    TUIKitLog.e(TAG, "loadChatMessages getC2CHistoryMessageList failed, code = " + code + ", desc = " + desc);
                }
                @Override
                public void onSuccess(List<TIMMessage> list) {
                    // Requests up to msgCount messages starting from finalLastTIMMsg; on success
                    // the page goes to processHistoryMsgs.
                    V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), msgCount, finalLastTIMMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> msgs) {
                            processHistoryMsgs(msgs, chatInfo, callBack);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            mIsLoading = false;
                            callBack.onError(TAG, code, desc);
                            TUIKitLog.e(TAG, "loadChatMessages getC2CHistoryMessageList failed, code = " + code + ", desc = " + desc);
                        }
                    });
                }
            });
        } else {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, chatInfo.getId());
            // Same flow as the C2C branch, using the group conversation and the group history
            // call.
            conversation.getLocalMessage(msgCount,null,new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    mIsLoading = false;
                    callBack.onError(TAG, code, desc);
                    TUIKitLog.e(TAG, "loadChatMessages getGroupHistoryMessageList failed, code = " + code + ", desc = " + desc);
                }
                @Override
                public void onSuccess(List<TIMMessage> list) {
                    V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), msgCount, finalLastTIMMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
                        @Override
                        public void onSuccess(List<V2TIMMessage> msgs) {
                            processHistoryMsgs(msgs, chatInfo, callBack);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            mIsLoading = false;
                            callBack.onError(TAG, code, desc);
                            TUIKitLog.e(TAG, "loadChatMessages getGroupHistoryMessageList failed, code = " + code + ", desc = " + desc);
                        }
                    });
                }
            });
        }


    }

    /**
     * Finishes a load: resets the loading flag, marks the chat read, updates mIsMore, fills the
     * provider, resends pending messages and reports the provider to callBack.
     */
    private void processHistoryMsgs(List<V2TIMMessage> msgs, ChatInfo chatInfo, IUIKitCallBack callBack) {
        // Cleared before the safety check, so a failed check still leaves the next
        // loadChatMessages call free to run; callBack is not invoked in that case.
        mIsLoading = false;
        if (!safetyCall()) {
            TUIKitLog.w(TAG, "getLocalMessage unSafetyCall");
            return;
        }
        // The read mark runs alongside the rest; its result is only logged and does not hold up
        // filling the provider.
        if (chatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    TUIKitLog.d(TAG, "processHistoryMsgs setReadMessage success");
                }

                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e(TAG, "processHistoryMsgs setReadMessage failed, code = " + code + ", desc = " + desc);
                }
            });
        } else {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    TUIKitLog.d(TAG, "processHistoryMsgs markGroupMessageAsRead success");
                }

                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e(TAG, "processHistoryMsgs markGroupMessageAsRead failed, code = " + code + ", desc = " + desc);
                }
            });
        }

        // For example, a page of 20 keeps mIsMore true, while a page of 13 clears it, so the next
        // call takes the no-more branch.
        if (msgs.size() < 20) {
            mIsMore = false;
        }
        // Reverses a copy, so the list passed in is not changed and the provider gets the page in
        // the reverse of the SDK's order.
        List<V2TIMMessage> v2TIMMessages = new ArrayList<>(msgs);
        Collections.reverse(v2TIMMessages);
        List<MessageInfo> infos = MessageInfoUtil.TIMMessages2MessageInfos(v2TIMMessages, isGroup());

        mCurrentProvider.addMessageList(infos, true);
        for (int i = 0; i < infos.size(); i++) {
            final MessageInfo messageInfo = infos.get(i);
            // 仍处于发送中的消息重新发送
            if (messageInfo.getStatus() == MessageInfo.MSG_STATUS_SENDING) {
                // Resent with a null callback, so the outcome of these resends never reaches
                // callBack.
                sendMessage(messageInfo, true, null);
            }
        }
        // Success carries the provider itself.
        callBack.onSuccess(mCurrentProvider);
    }
}
