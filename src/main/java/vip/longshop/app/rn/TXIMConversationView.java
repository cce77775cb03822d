/*
 * Holds one embedded conversation list for React Native and carries out the list operations its
 * manager forwards from JavaScript. The manager stores the ConversationLayout here right after
 * creating it, and every operation below reads that reference, so it must be set before any
 * command arrives. Each layout request is followed by a posted manual measure and layout pass at
 * the view's current size. Removal clears read state and stored messages through the IM SDK
 * asynchronously, while the list row is dropped at once.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.List;

public class TXIMConversationView extends LinearLayout {
    /**
     * Null until setTXIMConversationLayout is called.
     */
    ConversationLayout mTXIMConversationLayout;

    public ConversationLayout getTXIMConversationLayout() {
        return mTXIMConversationLayout;
    }

    public void setTXIMConversationLayout(ConversationLayout TXIMConversationLayout) {
        this.mTXIMConversationLayout = TXIMConversationLayout;
    }


    public TXIMConversationView(Context context) {
        super(context);
    }

    /**
     * Every layout request, including those propagating up from inner views, queues one more
     * measure and layout pass on the UI thread after the current one.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();

        //此处通过手动调用 measure 与 layout 刷新视图, 否则可能出现页面渲染异常
        post(measureAndLayout);
    }

    /**
     * Re-measures with EXACTLY specs equal to the current width and height, then lays out at the
     * current bounds, so children are sized and placed within the size React already gave this
     * view; e.g. a 1080×1920 view measures its children against exactly 1080×1920.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * Looks up the conversation by adapter position and passes both the position and the info to
     * the layout, so the position must index an existing row.
     */
    public void setConversationTop(int position) {
        ConversationInfo conversationInfo = mTXIMConversationLayout.getConversationList().getAdapter().getItem(position);
        mTXIMConversationLayout.setConversationTop(position, conversationInfo);
    }

    /**
     * Same lookup as setConversationTop, then hands the row to the layout's own delete.
     */
    public void deleteConversation(int position) {
        ConversationInfo conversationInfo = mTXIMConversationLayout.getConversationList().getAdapter().getItem(position);
        mTXIMConversationLayout.deleteConversation(position, conversationInfo);
    }


    /**
     * Clears a conversation in several independent steps, then drops the row from the adapter
     * without waiting for any SDK callback, so the row disappears even if every SDK step fails.
     * The conversation type decides which read and history calls are used; anything that is
     * neither C2C nor group is only deleted as a System conversation.
     */
    public void removeItem(int position) {
        try {
            ConversationInfo conversationInfo = mTXIMConversationLayout.getConversationList().getAdapter().getItem(position);
            // getId is used for the read and history calls, while the delete calls below use
            // getConversationId.
            if (conversationInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationInfo.getId(), new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e("TXIMConversationView", "removeItem" + " setReadMessage failed, code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        TUIKitLog.d("TXIMConversationView", "removeItem" + " setReadMessage success");
                    }
                });

                // Requests one page of up to 1000 messages, with null as the starting message; no
                // further pages are fetched, and each returned message is then deleted from local
                // storage one at a time.
                V2TIMManager.getMessageManager().getC2CHistoryMessageList(conversationInfo.getId(),
                        1000,
                        null,
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onError(int code, String desc) {
                                TUIKitLog.e("TXIMConversationView", "removeItem" + " getC2CHistoryMessageList failed, code = " + code + ", desc = " + desc);
                            }

                            @Override
                            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                for (V2TIMMessage v2TIMMessage : v2TIMMessages) {
                                    V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessage, new V2TIMCallback() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            TUIKitLog.e("TXIMConversationView", "removeItem" + " deleteMessageFromLocalStorage failed, code = " + code + ", desc = " + desc);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            TUIKitLog.e("TXIMConversationView", "removeItem" + " deleteMessageFromLocalStorage onSuccess");
                                        }
                                    });
                                }
                            }
                        });
                // Issued right after the asynchronous requests above, so it does not wait for
                // their callbacks and may run before them.
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, conversationInfo.getConversationId());
            } else if (conversationInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
                V2TIMManager.getMessageManager().markGroupMessageAsRead(conversationInfo.getId(), new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        TUIKitLog.e("TXIMConversationView", "removeItem" + " setReadMessage failed, code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        TUIKitLog.d("TXIMConversationView", "removeItem" + " setReadMessage success");
                    }
                });
                V2TIMManager.getMessageManager().getGroupHistoryMessageList(conversationInfo.getId(),
                        1000,
                        null,
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onError(int code, String desc) {
                                TUIKitLog.e("TXIMConversationView", "removeItem" + " getGroupHistoryMessageList failed, code = " + code + ", desc = " + desc);
                            }

                            @Override
                            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                for (V2TIMMessage v2TIMMessage : v2TIMMessages) {
                                    V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessage, new V2TIMCallback() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            TUIKitLog.e("TXIMConversationView", "removeItem" + " deleteMessageFromLocalStorage failed, code = " + code + ", desc = " + desc);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            TUIKitLog.e("TXIMConversationView", "removeItem" + " deleteMessageFromLocalStorage onSuccess");
                                        }
                                    });
                                }
                            }
                        });
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, conversationInfo.getConversationId());
            } else {
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.System, conversationInfo.getConversationId());
            }

            // This delete through the V2 conversation manager runs for every type; its outcome is
            // only logged.
            V2TIMManager.getConversationManager().deleteConversation(conversationInfo.getConversationId(), new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Log.i("TXIMConversationView", "onError :" + code + ", " + desc);
                }

                @Override
                public void onSuccess() {
                    Log.i("TXIMConversationView", "onSuccess");
                }
            });
            // The row is removed right away; an exception in any step above, such as from an
            // invalid position, skips this line and is only printed.
            mTXIMConversationLayout.getConversationList().getAdapter().removeItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
