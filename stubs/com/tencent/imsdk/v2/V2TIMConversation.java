/*
 * Stand-in for the IM SDK's V2TIMConversation: one conversation of the logged-in user, as read from
 * the in-memory service ("c2c_<userID>" / "group_<groupID>").
 */
package com.tencent.imsdk.v2;

/**
 * Takes a snapshot at construction: id, type, unread count and last message come from the service
 * record, and name and face from its group or user record, with a friend remark first for a C2C
 * name.
 */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID;
    private final int type;
    private final String userID;
    private final String groupID;
    private final String groupType;
    private final String showName;
    private final String faceUrl;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(V2TIMManager.Conv conv, String remark) {
        conversationID = conv.id;
        type = conv.type;
        unreadCount = conv.unread;
        lastMessage = conv.msgs.isEmpty() ? null : conv.msgs.get(conv.msgs.size() - 1);
        if (type == V2TIM_GROUP) {
            V2TIMGroupInfo group = V2TIMManager.sGroups.get(conv.peer);
            userID = null;
            groupID = conv.peer;
            groupType = group == null ? null : group.getGroupType();
            showName = group == null ? conv.peer : group.getGroupName();
            faceUrl = group == null ? null : group.getFaceUrl();
        } else {
            V2TIMUserFullInfo user = V2TIMManager.user(conv.peer);
            userID = conv.peer;
            groupID = null;
            groupType = null;
            showName = remark != null && !remark.isEmpty() ? remark : user.getNickName() != null ? user.getNickName() : conv.peer;
            faceUrl = user.getFaceUrl();
        }
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
