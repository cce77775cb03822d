/*
 * Stand-in for the IM SDK's V2TIMConversationManager: the logged-in user's conversations in the
 * in-memory service, newest last message first, in pages.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sorts the user's conversations by the seq of their last message and treats nextSeq as a list
 * offset, so each page ends where the next one begins.
 */
public class V2TIMConversationManager {
    static final V2TIMConversationManager sInstance = new V2TIMConversationManager();

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = V2TIMManager.sLoginUser;
        if (me == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMManager.Conv> convs = new ArrayList<>(V2TIMManager.convs(me).values());
        Collections.sort(convs, (a, b) -> Long.compare(lastSeq(b), lastSeq(a)));
        Map<String, String> friends = V2TIMManager.sFriends.get(me);
        List<V2TIMConversation> list = new ArrayList<>();
        int end = (int) Math.min(convs.size(), nextSeq + count);
        for (int i = (int) nextSeq; i < end; i++) {
            V2TIMManager.Conv conv = convs.get(i);
            list.add(new V2TIMConversation(conv, friends == null ? null : friends.get(conv.peer)));
        }
        callback.onSuccess(new V2TIMConversationResult(list, end, end >= convs.size()));
    }

    private static long lastSeq(V2TIMManager.Conv conv) {
        return conv.msgs.isEmpty() ? 0 : conv.msgs.get(conv.msgs.size() - 1).seq;
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (!V2TIMManager.loggedIn(callback)) return;
        V2TIMManager.convs(V2TIMManager.sLoginUser).remove(conversationID);
        V2TIMManager.ok(callback);
    }
}
