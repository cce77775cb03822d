/*
 * Stand-in for the IM SDK's V2TIMGroupManager: groups of the in-memory service, their members
 * and the join requests their owners handle.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMGroupManager {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;
    static final V2TIMGroupManager sInstance = new V2TIMGroupManager();

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        for (String id : groupIDList) {
            V2TIMGroupInfo info = V2TIMManager.sGroups.get(id);
            // An unknown ID gives a blank info here, where the SDK reports a failed result code
            // for that group.
            list.add(new V2TIMGroupInfoResult(info != null ? info : new V2TIMGroupInfo(id, null, null, null)));
        }
        callback.onSuccess(list);
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        if (V2TIMManager.sLoginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (V2TIMGroupInfo info : V2TIMManager.sGroups.values()) {
            if (info.members.contains(V2TIMManager.sLoginUser)) list.add(info);
        }
        callback.onSuccess(list);
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMGroupInfo info = V2TIMManager.sGroups.get(groupID);
        if (info == null) {
            callback.onError(10010, "group not found");
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        // filter and nextSeq are ignored, so all members come in one result, while the SDK returns
        // them in pages.
        for (String member : info.members) {
            list.add(new V2TIMGroupMemberFullInfo(V2TIMManager.user(member)));
        }
        callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
    }

    // the requests to the groups the logged-in user owns
    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        if (V2TIMManager.sLoginUser == null) {
            callback.onError(6014, "not logged in");
            return;
        }
        List<V2TIMGroupApplication> list = new ArrayList<>();
        for (V2TIMGroupApplication application : V2TIMManager.sApplications) {
            V2TIMGroupInfo info = V2TIMManager.sGroups.get(application.getGroupID());
            if (info != null && V2TIMManager.sLoginUser.equals(info.getOwner())) list.add(application);
        }
        callback.onSuccess(new V2TIMGroupApplicationResult(list));
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        if (!V2TIMManager.loggedIn(callback)) return;
        V2TIMGroupInfo info = V2TIMManager.sGroups.get(application.getGroupID());
        if (info == null || !V2TIMManager.sLoginUser.equals(info.getOwner())) {
            V2TIMManager.fail(callback, 10007, "permission denied");
            return;
        }
        application.handleStatus = V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_HANDLED_BY_SELF;
        if (!info.members.contains(application.getFromUser())) info.members.add(application.getFromUser());
        V2TIMManager.ok(callback);
    }
}
