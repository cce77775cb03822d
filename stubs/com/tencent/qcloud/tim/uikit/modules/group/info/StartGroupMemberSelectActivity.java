/*
 * Stand-in for TUIKit's StartGroupMemberSelectActivity (not served here): a plain screen, built in code,
 * listing the other members of a group (extra "groupInfo") to check; "确定" returns result 3 with the
 * space-separated names ("user_namecard_select") and ids ("user_id_select").
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMGroupManager;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class StartGroupMemberSelectActivity extends Activity {
    private final List<CheckBox> mBoxes = new ArrayList<>();
    private final List<V2TIMGroupMemberFullInfo> mMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> select());
        layout.addView(ok);
        setContentView(layout);
        GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        V2TIMManager.getGroupManager().getGroupMemberList(groupInfo.getId(), V2TIMGroupManager.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                    if (member.getUserID().equals(V2TIMManager.getInstance().getLoginUser())) continue;
                    CheckBox box = new CheckBox(StartGroupMemberSelectActivity.this);
                    box.setText(name(member));
                    layout.addView(box);
                    mBoxes.add(box);
                    mMembers.add(member);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastLongMessage(desc);
            }
        });
    }

    private static String name(V2TIMGroupMemberFullInfo member) {
        return TextUtils.isEmpty(member.getNickName()) ? member.getUserID() : member.getNickName();
    }

    private void select() {
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mBoxes.size(); i++) {
            if (mBoxes.get(i).isChecked()) {
                names.add(name(mMembers.get(i)));
                ids.add(mMembers.get(i).getUserID());
            }
        }
        Intent intent = new Intent();
        intent.putExtra("user_namecard_select", TextUtils.join(" ", names));
        intent.putExtra("user_id_select", TextUtils.join(" ", ids));
        setResult(3, intent);
        finish();
    }
}
