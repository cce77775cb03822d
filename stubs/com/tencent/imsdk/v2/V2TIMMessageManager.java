/*
 * Stand-in for the IM SDK's V2TIMMessageManager: creates messages, sends them through the in-memory
 * service (stored in the sender's and the receivers' conversations), reads history newest first,
 * marks conversations read and deletes stored messages.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    static final V2TIMMessageManager sInstance = new V2TIMMessageManager();

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        msg.textElem = new V2TIMTextElem(text);
        return msg;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        msg.customElem = new V2TIMCustomElem(data);
        return msg;
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMMessage msg = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION);
        msg.locationElem = new V2TIMLocationElem(desc, longitude, latitude);
        return msg;
    }

    /**
     * priority, onlineUserOnly and offlinePushInfo are ignored and onProgress is never called,
     * unlike the SDK; the callback also fires before sendMessage returns.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        String me = V2TIMManager.sLoginUser;
        V2TIMGroupInfo group = groupID == null ? null : V2TIMManager.sGroups.get(groupID);
        if (me == null) {
            callback.onError(6014, "not logged in");
        } else if ((receiver == null || receiver.isEmpty()) && (groupID == null || groupID.isEmpty())) {
            callback.onError(6017, "invalid parameters: no receiver");
        } else if (groupID != null && group == null) {
            callback.onError(10010, "group not found");
        } else if (group != null && !group.members.contains(me)) {
            callback.onError(10007, "not a group member");
        } else {
            V2TIMUserFullInfo sender = V2TIMManager.user(me);
            message.msgID = "msg_" + (++V2TIMManager.sSeq);
            message.seq = V2TIMManager.sSeq;
            message.timestamp = System.currentTimeMillis() / 1000;
            message.sender = me;
            message.nickName = sender.getNickName() == null ? "" : sender.getNickName();
            message.faceUrl = sender.getFaceUrl() == null ? "" : sender.getFaceUrl();
            if (group != null) {
                message.groupID = groupID;
                for (String member : group.members) {
                    store(member, V2TIMConversation.V2TIM_GROUP, groupID, message);
                }
            } else {
                message.receiver = receiver;
                V2TIMManager.user(receiver);
                store(me, V2TIMConversation.V2TIM_C2C, receiver, message);
                if (!receiver.equals(me)) store(receiver, V2TIMConversation.V2TIM_C2C, me, message);
            }
            callback.onSuccess(message);
        }
        return message.msgID;
    }

    private void store(String owner, int type, String peer, V2TIMMessage message) {
        V2TIMManager.Conv conv = V2TIMManager.conv(owner, type, peer);
        conv.msgs.add(message);
        if (!owner.equals(message.sender)) conv.unread++;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMGroupInfo group = V2TIMManager.sGroups.get(groupID);
        if (group == null) {
            callback.onError(10010, "group not found");
        } else if (!group.members.contains(V2TIMManager.sLoginUser)) {
            callback.onError(10007, "not a group member");
        } else {
            history("group_" + groupID, count, lastMsg, callback);
        }
    }

    // stored messages older than lastMsg (all when null), newest first, at most count
    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.sLoginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMMessage> list = new ArrayList<>();
        V2TIMManager.Conv conv = V2TIMManager.convs(V2TIMManager.sLoginUser).get(conversationID);
        for (int i = conv == null ? -1 : conv.msgs.size() - 1; i >= 0 && list.size() < count; i--) {
            if (lastMsg == null || conv.msgs.get(i).seq < lastMsg.seq) list.add(conv.msgs.get(i));
        }
        callback.onSuccess(list);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markRead("c2c_" + userID, callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markRead("group_" + groupID, callback);
    }

    private void markRead(String conversationID, V2TIMCallback callback) {
        if (!V2TIMManager.loggedIn(callback)) return;
        V2TIMManager.Conv conv = V2TIMManager.convs(V2TIMManager.sLoginUser).get(conversationID);
        if (conv != null) conv.unread = 0;
        V2TIMManager.ok(callback);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        if (!V2TIMManager.loggedIn(callback)) return;
        String id = msg.getGroupID() != null ? "group_" + msg.getGroupID() : "c2c_" + msg.getUserID();
        V2TIMManager.Conv conv = V2TIMManager.convs(V2TIMManager.sLoginUser).get(id);
        if (conv == null || !conv.msgs.remove(msg)) {
            V2TIMManager.fail(callback, 6004, "message not found");
            return;
        }
        V2TIMManager.ok(callback);
    }
}
