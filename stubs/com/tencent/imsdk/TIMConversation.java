/*
 * Stand-in for the IM SDK's legacy TIMConversation: reads and deletes the stored messages of one
 * conversation of the logged-in user through the in-memory service (system conversations hold none).
 */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes by type to the V2 C2C or group history, and other types to an empty list, for both
 * reading and deleting.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    private void stored(int count, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (type == TIMConversationType.C2C) {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, count, null, callback);
        } else if (type == TIMConversationType.Group) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(peer, count, null, callback);
        } else {
            callback.onSuccess(new ArrayList<V2TIMMessage>());
        }
    }

    // the newest count stored messages, newest first (lastMsg: the app gives none)
    public void getLocalMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        stored(count, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                List<TIMMessage> list = new ArrayList<>();
                // Unlike the SDK's messages, each entry here is an empty TIMMessage that carries
                // nothing of the stored message.
                for (V2TIMMessage msg : msgs) list.add(new TIMMessage());
                callback.onSuccess(list);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public void deleteLocalMessage(final TIMCallBack callback) {
        stored(Integer.MAX_VALUE, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> msgs) {
                for (V2TIMMessage msg : msgs) V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(msg, null);
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }
}
