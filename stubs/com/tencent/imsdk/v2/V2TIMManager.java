/*
 * Stand-in for the IM SDK's V2TIMManager (Tencent IM; its JNI core and cloud can't run here).
 * Holds a small in-memory IM service of the process: users and profiles, friends, groups with their
 * members and join requests, and each user's conversations with their stored messages and unread counts.
 * A test plays the server by logging in as another user, acting, and logging back in.
 * unInitSDK() drops all of it (tests start clean with it).
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    private static final String TAG = "V2TIMManager";
    private static final V2TIMManager sInstance = new V2TIMManager();

    // the service's state
    static String sLoginUser;
    static long sSeq;
    static final Map<String, V2TIMUserFullInfo> sUsers = new LinkedHashMap<>();
    static final Map<String, Map<String, String>> sFriends = new HashMap<>(); // owner -> friend id -> remark
    static final Map<String, V2TIMGroupInfo> sGroups = new LinkedHashMap<>();
    static final List<V2TIMGroupApplication> sApplications = new ArrayList<>();
    static final Map<String, Map<String, Conv>> sConvs = new HashMap<>(); // owner -> conversation id -> conversation

    static class Conv {
        final String id;
        final String peer;
        final int type;
        final List<V2TIMMessage> msgs = new ArrayList<>();
        int unread;

        Conv(int type, String peer) {
            this.type = type;
            this.peer = peer;
            this.id = (type == V2TIMConversation.V2TIM_GROUP ? "group_" : "c2c_") + peer;
        }
    }

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.sInstance;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManager.sInstance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManager.sInstance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.sInstance;
    }

    /**
     * Always returns true and ignores its arguments and listener, unlike the SDK, whose init can
     * fail.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        Log.i(TAG, "initSDK: " + sdkAppID);
        return true;
    }

    public void unInitSDK() {
        sLoginUser = null;
        sUsers.clear();
        sFriends.clear();
        sGroups.clear();
        sApplications.clear();
        sConvs.clear();
    }

    /**
     * Any userSig is accepted unchecked here, unlike the SDK, which rejects an invalid or expired
     * one; logging in also creates the user if new.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            fail(callback, 6017, "invalid userID");
            return;
        }
        user(userID);
        sLoginUser = userID;
        ok(callback);
    }

    public String getLoginUser() {
        return sLoginUser;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (!loggedIn(callback)) return;
        V2TIMUserFullInfo self = user(sLoginUser);
        if (info.getNickName() != null) self.setNickname(info.getNickName());
        if (info.getFaceUrl() != null) self.setFaceUrl(info.getFaceUrl());
        ok(callback);
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> list = new ArrayList<>();
        for (String id : userIDList) {
            if (sUsers.containsKey(id)) list.add(sUsers.get(id));
        }
        // Unknown IDs are skipped rather than reported. This stub calls back synchronously, before
        // the method returns, where the SDK calls back later.
        callback.onSuccess(list);
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        if (sLoginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        if (groupID == null || groupID.isEmpty()) {
            groupID = "@TGS#" + (++sSeq);
        }
        if (sGroups.containsKey(groupID)) {
            callback.onError(10021, "group id is used");
            return;
        }
        V2TIMGroupInfo info = new V2TIMGroupInfo(groupID, groupType, groupName, sLoginUser);
        sGroups.put(groupID, info);
        callback.onSuccess(groupID);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        if (!loggedIn(callback)) return;
        V2TIMGroupInfo group = sGroups.get(groupID);
        if (group == null) {
            fail(callback, 10010, "group not found");
        } else if (group.members.contains(sLoginUser)) {
            fail(callback, 10013, "already group member");
        } else if ("Work".equals(group.getGroupType())) {
            fail(callback, 10007, "permission denied");
        } else if ("Public".equals(group.getGroupType())) {
            sApplications.add(new V2TIMGroupApplication(groupID, user(sLoginUser), message));
            ok(callback);
        } else {
            group.members.add(sLoginUser);
            ok(callback);
        }
    }

    // the service's helpers
    static V2TIMUserFullInfo user(String userID) {
        V2TIMUserFullInfo info = sUsers.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo(userID);
            sUsers.put(userID, info);
        }
        return info;
    }

    static Map<String, Conv> convs(String owner) {
        Map<String, Conv> map = sConvs.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            sConvs.put(owner, map);
        }
        return map;
    }

    static Conv conv(String owner, int type, String peer) {
        Conv conv = new Conv(type, peer);
        Map<String, Conv> map = convs(owner);
        if (!map.containsKey(conv.id)) map.put(conv.id, conv);
        return map.get(conv.id);
    }

    static boolean loggedIn(V2TIMCallback callback) {
        if (sLoginUser == null) fail(callback, 6014, "not logged in");
        return sLoginUser != null;
    }

    static void ok(V2TIMCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        Log.i(TAG, "error " + code + ": " + desc);
        if (callback != null) callback.onError(code, desc);
    }
}
