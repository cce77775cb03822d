/*
 * Stand-in for the IM SDK's V2TIMMessage: a text, custom or location message; sender, receiver or group,
 * time and the sender's nick and face are set when the in-memory service sends it.
 */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;

    String msgID;
    long seq;
    long timestamp;
    String sender;
    String receiver;
    String groupID;
    String nickName;
    /**
     * The face URL is set, but this stub has no getFaceUrl, unlike the SDK message.
     */
    String faceUrl;
    final int elemType;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMLocationElem locationElem;

    V2TIMMessage(int elemType) {
        this.elemType = elemType;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    // C2C: the other party of the logged-in user; group: null
    public String getUserID() {
        if (groupID != null) return null;
        return isSelf() ? receiver : sender;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getNickName() {
        return nickName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.sLoginUser);
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public V2TIMLocationElem getLocationElem() {
        return locationElem;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID=" + msgID + ", sender=" + sender + ", receiver=" + receiver + ", groupID=" + groupID + ", elemType=" + elemType + "}";
    }
}
