/*
 * Stand-in for the TRTC call demo's TRTCAudioCallActivity (audio call screen; the TRTC demo is not served here).
 * No microphone or call service can be had: a plain screen that shows whom it calls, as the video call screen does.
 */
package com.tencent.liteav.trtcaudiocalldemo.ui;

import android.content.Context;

import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.trtcvideocalldemo.ui.TRTCVideoCallActivity;

import java.util.List;

public class TRTCAudioCallActivity extends TRTCVideoCallActivity {

    public static void startCallSomeone(Context context, List<UserModel> models) {
        startCall(context, models, TRTCAudioCallActivity.class);
    }
}
