/*
 * Stand-in for TUIKit's GroupInfoProvider (not served here): the open group's pending join requests
 * from the IM service, and accepting one.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoProvider {
    private static final String TAG = "GroupInfoProvider";
    private ChatInfo mGroupInfo;

    public void setGroupInfo(ChatInfo groupInfo) {
        mGroupInfo = groupInfo;
    }

    public void loadGroupApplies(final IUIKitCallBack callBack) {
        V2TIMManager.getGroupManager().getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onSuccess(V2TIMGroupApplicationResult result) {
                List<V2TIMGroupApplication> list = new ArrayList<>();
                for (V2TIMGroupApplication application : result.getGroupApplicationList()) {
                    if (application.getGroupID().equals(mGroupInfo.getId())
                            && application.getHandleStatus() == V2TIMGroupApplication.V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED) {
                        list.add(application);
                    }
                }
                callBack.onSuccess(list);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }
        });
    }

    public void acceptApply(V2TIMGroupApplication application, final IUIKitCallBack callBack) {
        V2TIMManager.getGroupManager().acceptGroupApplication(application, "", new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callBack.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callBack.onError(TAG, code, desc);
            }
        });
    }
}
