/*
 * A chat view built on the UI kit's ChatLayout that picks a group or one-to-one chat manager from
 * the conversation type and loads history through it. setChatInfo must run first: it stores the
 * chat, sets the isGroup flag that getChatManager reads, points the chosen singleton manager at
 * this chat and starts the first page load. For group chats it also checks for pending join
 * requests and wires the title-bar and notice clicks. removeAllMessages later clears the same
 * conversation in memory, marks it read and deletes its local copy, choosing the calls by
 * conversation type.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyManagerActivity;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.ximigo.ouke.R;

import java.util.List;

public class TXIMChatLayout extends ChatLayout {
    /**
     * Set only by setChatInfo: false for C2C, true for every other type. getChatManager uses it to
     * pick which manager field to return.
     */
    private boolean isGroup = false;

    private ChatInfo mChatInfo;
    private GroupInfo mGroupInfo;
    /**
     * Assigned only on the non-C2C path of setChatInfo, and mC2CChatManager only on the C2C path.
     * Both stay null until setChatInfo runs with a non-null chat.
     */
    private GroupChatManagerKit mGroupChatManager;
    private ChatManagerKit mC2CChatManager;

    public TXIMChatLayout(Context context) {
        super(context);
    }

    /**
     * Asks the group provider for pending join requests and shows the apply banner only when at
     * least one comes back. A null or empty list leaves the banner as it was. This needs
     * mGroupChatManager, so it is called only from the group path of setChatInfo.
     */
    private void loadApplyList(){
        mGroupChatManager.getProvider().loadGroupApplies(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                List list = (List) data;
                if (list != null && list.size() > 0) {
                    mGroupApplyLayout.getContent().setText("加入群聊");
                    mGroupApplyLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage("loadApplyList onError: " + errMsg);
            }
        });
    }



    /**
     * Needs a prior setChatInfo with non-null info, since mChatInfo is read straight away. Each
     * branch runs three steps: clear the manager's in-memory list, mark the chat read, then delete
     * the locally stored messages. Both remote calls are asynchronous and only log their result,
     * so a failure leaves the view cleared either way.
     */
    public void removeAllMessages() {
        if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C){
            mC2CChatManager.removeAllMessages();
            // The id comes from the manager's current chat, which setChatInfo set to the same chat
            // as mChatInfo.
            V2TIMManager.getMessageManager().markC2CMessageAsRead(mC2CChatManager.getCurrentChatInfo().getId(), new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e("TXIMConversationView", "removeItem setReadMessage failed, code = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    TUIKitLog.d("TXIMConversationView", "removeItem setReadMessage success");
                }
            });
            TIMManager.getInstance().getConversation(TIMConversationType.C2C,
                    mC2CChatManager.getCurrentChatInfo().getId()).deleteLocalMessage(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    QLog.i("TXIMChatLayout", "deleteLocalMessage onError: i = " + i + ", s = "+ s);
                }

                @Override
                public void onSuccess() {
                    QLog.i("TXIMChatLayout", "deleteLocalMessage onSuccess");
                }
            });
        } else if (mChatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            mGroupChatManager.removeAllMessages();
            V2TIMManager.getMessageManager().markGroupMessageAsRead(mGroupChatManager.getCurrentChatInfo().getId(), new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    TUIKitLog.e("TXIMConversationView", "removeItem setReadMessage failed, code = " + code + ", desc = " + desc);

                }

                @Override
                public void onSuccess() {
                    TUIKitLog.d("TXIMConversationView", "removeItem setReadMessage success");
                }
            });
            TIMManager.getInstance().getConversation(TIMConversationType.Group,
                    mGroupChatManager.getCurrentChatInfo().getId()).deleteLocalMessage(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    QLog.i("TXIMChatLayout", "deleteLocalMessage onError: i = " + i + ", s = "+ s);
                }

                @Override
                public void onSuccess() {
                    QLog.i("TXIMChatLayout", "deleteLocalMessage onSuccess");
                }
            });
        } else {
            TIMManager.getInstance().getConversation(TIMConversationType.System,
                    mChatInfo.getId()).deleteLocalMessage(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    QLog.i("TXIMChatLayout", "deleteLocalMessage onError: i = " + i + ", s = "+ s);
                }

                @Override
                public void onSuccess() {
                    QLog.i("TXIMChatLayout", "deleteLocalMessage onSuccess");
                }
            });
        }
    }

    @Override
    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        // A null chatInfo is stored and nothing else changes, so the title, the managers and
        // isGroup keep their earlier values.
        mChatInfo = chatInfo;
        if (mChatInfo != null) {
            String chatName = chatInfo.getChatName();
            getTitleBar().setTitle(chatName, ITitleBarLayout.POSITION.MIDDLE);
            if (mChatInfo.getType() == V2TIMConversation.V2TIM_C2C) {
                isGroup = false;
            } else {
                isGroup = true;
            }
            // Every non-C2C type, not only V2TIM_GROUP, takes the group path and uses the group
            // manager.
            if (mChatInfo.getType() != V2TIMConversation.V2TIM_C2C) {
                mGroupChatManager = GroupChatManagerKit.getInstance();
                mGroupChatManager.setGroupHandler(this);
                // This GroupInfo carries only the id and name. It is what the group manager works
                // on and what both click handlers pass to the group activities.
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setId(mChatInfo.getId());
                groupInfo.setChatName(mChatInfo.getChatName());

                mGroupChatManager.setCurrentChatInfo(groupInfo);
                mGroupInfo = groupInfo;

                // This runs after setGroupHandler and setCurrentChatInfo, so getChatManager
                // already returns the group manager, aimed at this group, when loading starts.
                loadChatMessages(null);
                loadApplyList();
                getTitleBar().getRightIcon().setImageResource(R.drawable.chat_group);
                getTitleBar().setOnRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mGroupInfo != null) {
                            Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                            intent.putExtra("group_id", mGroupInfo.getId());
                            getContext().startActivity(intent);
                        } else {
                            ToastUtil.toastLongMessage("请稍后再试试~");
                        }
                    }
                });
                mGroupApplyLayout.setOnNoticeClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), GroupApplyManagerActivity.class);
                        intent.putExtra("groupInfo", mGroupInfo);
                        getContext().startActivity(intent);
                    }
                });
            } else {
                // The shared C2C manager is pointed at this chat before loading, because
                // loadChatMessages reads the chat from the manager.
                mC2CChatManager = TXIMChatManagerKit.getInstance();
                mC2CChatManager.setCurrentChatInfo(chatInfo);
                loadChatMessages(null);
            }
        }
    }

    @Override
    public void loadChatMessages(final MessageInfo lastMessage) {
        QLog.i("TXIMChatLayout", "loadChatMessages :  " + lastMessage);

        getChatManager().loadChatMessages(lastMessage, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                QLog.i("TXIMChatLayout", "onSuccess :  " + data);

                // A successful first load with null data also leaves the current provider in
                // place.
                if (lastMessage != null || data == null) {
                    return;
                }
                setDataProvider((ChatProvider) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                QLog.i("TXIMChatLayout", "onError :  " + errCode + ", " + errMsg);

                if (lastMessage != null) {
                    return;
                } else {
                    setDataProvider(null);
                }
            }
        });



    }

    @Override
    public ChatManagerKit getChatManager() {
        // Returns null before setChatInfo, or when the chosen field was never assigned.
        return isGroup ? mGroupChatManager : mC2CChatManager;
    }
}
