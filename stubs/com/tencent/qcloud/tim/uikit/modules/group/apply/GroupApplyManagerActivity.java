/*
 * Stand-in for TUIKit's GroupApplyManagerActivity (not served here): a plain screen, built in code, listing
 * the pending join requests of a group (extra "groupInfo"); a click accepts one.
 */
package com.tencent.qcloud.tim.uikit.modules.group.apply;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoProvider;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

public class GroupApplyManagerActivity extends Activity {
    private final GroupInfoProvider mProvider = new GroupInfoProvider();
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);
        mProvider.setGroupInfo((GroupInfo) getIntent().getSerializableExtra("groupInfo"));
        load();
    }

    private void load() {
        mProvider.loadGroupApplies(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                mLayout.removeAllViews();
                for (Object item : (List) data) {
                    final V2TIMGroupApplication application = (V2TIMGroupApplication) item;
                    TextView row = new TextView(GroupApplyManagerActivity.this);
                    row.setText(application.getFromUser() + ": " + application.getRequestMsg());
                    // A click can only accept a request and there is no way to refuse one, unlike
                    // TUIKit's screen, which offers both accept and refuse for each request.
                    row.setOnClickListener(v -> accept(application));
                    mLayout.addView(row);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }

    private void accept(V2TIMGroupApplication application) {
        mProvider.acceptApply(application, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                load();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastLongMessage(errMsg);
            }
        });
    }
}
