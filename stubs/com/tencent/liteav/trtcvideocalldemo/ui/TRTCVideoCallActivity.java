/*
 * Stand-in for the TRTC call demo's TRTCVideoCallActivity (video call screen; the TRTC demo is not served here).
 * No camera or call service can be had: a plain screen that shows whom it calls.
 */
package com.tencent.liteav.trtcvideocalldemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.liteav.login.UserModel;

import java.util.ArrayList;
import java.util.List;

public class TRTCVideoCallActivity extends Activity {
    public static final String PARAM_USER_IDS = "user_ids";

    public static void startCallSomeone(Context context, List<UserModel> models) {
        startCall(context, models, TRTCVideoCallActivity.class);
    }

    /** Starts that call screen with the callees' ids; the audio call screen uses it too. */
    protected static void startCall(Context context, List<UserModel> models, Class<? extends Activity> screen) {
        ArrayList<String> ids = new ArrayList<>();
        for (UserModel model : models) ids.add(model.userId);
        Intent intent = new Intent(context, screen);
        intent.putStringArrayListExtra(PARAM_USER_IDS, ids);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getClass().getSimpleName() + ": " + TextUtils.join(", ", getIntent().getStringArrayListExtra(PARAM_USER_IDS)));
        setContentView(view);
    }
}
