/*
 * Stand-in for TUIKit's ConversationInfo (not served here): one row of the conversation list,
 * made from a V2TIMConversation of the IM service.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationInfo {
    private int type;
    private int unRead;
    private String conversationId;
    private String id;
    private final List<Object> iconUrlList = new ArrayList<>();
    private String title;
    private boolean isGroup;
    private boolean top;
    private long lastMessageTime;
    private String lastMessage;

    public static ConversationInfo fromTIMConversation(V2TIMConversation conversation) {
        ConversationInfo info = new ConversationInfo();
        info.type = conversation.getType();
        info.isGroup = info.type == V2TIMConversation.V2TIM_GROUP;
        // V2 conversation id ("c2c_<userID>" / "group_<groupID>"); id is the user or group id
        info.conversationId = conversation.getConversationID();
        info.id = info.isGroup ? conversation.getGroupID() : conversation.getUserID();
        info.title = conversation.getShowName();
        if (conversation.getFaceUrl() != null) info.iconUrlList.add(conversation.getFaceUrl()); // none: no icon, as in TUIKit
        info.unRead = conversation.getUnreadCount();
        V2TIMMessage last = conversation.getLastMessage();
        if (last != null) {
            info.lastMessageTime = last.getTimestamp();
            // Only text messages give a preview, and other kinds give an empty string; the last
            // message is kept as plain text, unlike TUIKit, where it is a MessageInfo.
            info.lastMessage = last.getTextElem() != null ? last.getTextElem().getText() : "";
        }
        return info;
    }

    public int getType() {
        return type;
    }

    public int getUnRead() {
        return unRead;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getId() {
        return id;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public String getTitle() {
        return title;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public String getLastMessage() {
        return lastMessage;
    }
}
