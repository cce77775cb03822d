/*
 * Stand-in for TUIKit's GroupChatManagerKit (not served here): the ChatManagerKit of group chats,
 * with the group's provider (join requests).
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;

public class GroupChatManagerKit extends ChatManagerKit {
    private static GroupChatManagerKit mKit;
    private final GroupInfoProvider mGroupInfoProvider = new GroupInfoProvider();

    private GroupChatManagerKit() {
        init();
    }

    public static GroupChatManagerKit getInstance() {
        if (mKit == null) {
            mKit = new GroupChatManagerKit();
        }
        return mKit;
    }

    // the IM service sends no group notices, so the handler is never told anything
    public void setGroupHandler(GroupNotifyHandler handler) {
    }

    @Override
    public void setCurrentChatInfo(ChatInfo chatInfo) {
        super.setCurrentChatInfo(chatInfo);
        mGroupInfoProvider.setGroupInfo(chatInfo);
    }

    @Override
    protected boolean isGroup() {
        return true;
    }

    public GroupInfoProvider getProvider() {
        return mGroupInfoProvider;
    }

    // what shows a group's notices (ChatLayout)
    public interface GroupNotifyHandler {
    }
}
