/*
 * Stand-in for the IM SDK's legacy TIMManager: conversations of the logged-in user, on the same
 * in-memory service as the V2 API.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.V2TIMManager;

public class TIMManager {
    private static final TIMManager sInstance = new TIMManager();

    public static TIMManager getInstance() {
        return sInstance;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    // deletes the conversation with peer and its stored messages
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        if (type != TIMConversationType.C2C && type != TIMConversationType.Group) {
            return false;
        }
        String id = (type == TIMConversationType.C2C ? "c2c_" : "group_") + peer;
        V2TIMManager.getConversationManager().deleteConversation(id, null);
        return V2TIMManager.getInstance().getLoginUser() != null;
    }
}
