/*
 * Stand-in for TUIKit's MessageInfoUtil (not served here): builds MessageInfos for sending and from stored messages.
 */
package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {
    public static MessageInfo buildTextMessage(String text) {
        MessageInfo info = build(V2TIMManager.getMessageManager().createTextMessage(text), MessageInfo.MSG_TYPE_TEXT);
        info.setExtra(text);
        return info;
    }

    public static MessageInfo buildCustomMessage(String data) {
        MessageInfo info = build(V2TIMManager.getMessageManager().createCustomMessage(data.getBytes()), MessageInfo.MSG_TYPE_CUSTOM);
        info.setExtra("[自定义消息]");
        return info;
    }

    private static MessageInfo build(V2TIMMessage message, int type) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(message);
        info.setMsgType(type);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        return info;
    }

    public static List<MessageInfo> TIMMessages2MessageInfos(List<V2TIMMessage> messages, boolean isGroup) {
        List<MessageInfo> list = new ArrayList<>();
        for (V2TIMMessage message : messages) {
            MessageInfo info = new MessageInfo();
            info.setTimMessage(message);
            info.setId(message.getMsgID());
            info.setFromUser(message.getSender());
            info.setSelf(message.isSelf());
            info.setRead(true);
            info.setMsgTime(message.getTimestamp());
            // Every stored message is marked as sent, whatever its real state; TUIKit maps the
            // message's own status to sending, failed, sent or revoked.
            info.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
            if (isGroup) info.setGroupNameCard(message.getNickName());
            if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                info.setExtra(message.getTextElem().getText());
            } else if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION) {
                info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
                info.setExtra(message.getLocationElem().getDesc());
            } else {
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                info.setExtra("[自定义消息]");
            }
            list.add(info);
        }
        return list;
    }
}
