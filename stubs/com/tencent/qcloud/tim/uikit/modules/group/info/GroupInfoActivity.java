/*
 * Stand-in for TUIKit's GroupInfoActivity (not served here): a plain screen, built in code, with the
 * group's name, type and members from the IM service (extra "group_id").
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.Collections;
import java.util.List;

/**
 * The screen only shows read-only lines of text; TUIKit's screen also lets a member edit the group
 * and leave it, and neither is possible here.
 */
public class GroupInfoActivity extends Activity {
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);
        String groupId = getIntent().getStringExtra("group_id");
        V2TIMManager.getGroupManager().getGroupsInfo(Collections.singletonList(groupId), new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> results) {
                V2TIMGroupInfo info = results.get(0).getGroupInfo();
                line(info.getGroupName() + " (" + info.getGroupType() + ", " + info.getMemberCount() + ")");
            }

            @Override
            public void onError(int code, String desc) {
                line(desc);
            }
        });
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                    line(member.getNickName() != null ? member.getNickName() : member.getUserID());
                }
            }

            @Override
            public void onError(int code, String desc) {
                line(desc);
            }
        });
    }

    private void line(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        mLayout.addView(view);
    }
}
