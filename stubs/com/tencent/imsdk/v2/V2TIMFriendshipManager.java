/*
 * Stand-in for the IM SDK's V2TIMFriendshipManager: friends of the in-memory service
 * (a request is accepted at once, both users become friends).
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores each user's friends as a map from friend id to remark, made on first access, so reading a
 * user's list also creates its empty entry; getFriendsInfo gives a null remark for anyone who is
 * not a friend.
 */
public class V2TIMFriendshipManager {
    static final V2TIMFriendshipManager sInstance = new V2TIMFriendshipManager();

    private static Map<String, String> friends(String owner) {
        Map<String, String> map = V2TIMManager.sFriends.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            V2TIMManager.sFriends.put(owner, map);
        }
        return map;
    }

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        String me = V2TIMManager.sLoginUser;
        if (me == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        V2TIMManager.user(application.userID);
        friends(me).put(application.userID, application.friendRemark);
        if (!friends(application.userID).containsKey(me)) friends(application.userID).put(me, null);
        callback.onSuccess(new V2TIMFriendOperationResult());
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (V2TIMManager.sLoginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> e : friends(V2TIMManager.sLoginUser).entrySet()) {
            list.add(new V2TIMFriendInfo(e.getKey(), e.getValue(), V2TIMManager.user(e.getKey())));
        }
        callback.onSuccess(list);
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        if (V2TIMManager.sLoginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        Map<String, String> friends = friends(V2TIMManager.sLoginUser);
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        for (String id : userIDList) {
            list.add(new V2TIMFriendInfoResult(new V2TIMFriendInfo(id, friends.get(id), V2TIMManager.sUsers.get(id))));
        }
        callback.onSuccess(list);
    }
}
