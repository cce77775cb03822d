/*
 * Receives the intents that the WeChat open SDK sends back to the app and passes them to
 * IWXAPI.handleIntent, which calls onReq or onResp. Each path finishes the activity: unhandled
 * intents, requests and responses alike, so it never stays on screen. For a mini-program launch
 * response, onResp hands extMsg to the callback stored in RNUtil._successCallback and then clears
 * it.
 */
package com.ximigo.ouke.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import vip.longshop.app.rn.RNUtil;

// WeChat's replies come here: the mini program's extMsg goes to the JS callback of openWeiXinMiniProgram
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Uses the API that RNUtil already holds when it is set; otherwise it builds one with no
        // app id, only to parse this intent.
        IWXAPI api = RNUtil.api != null ? RNUtil.api : WXAPIFactory.createWXAPI(this, null, false);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp: type " + resp.getType() + ", errCode " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && RNUtil._successCallback != null) {
            RNUtil._successCallback.invoke(((WXLaunchMiniProgram.Resp) resp).extMsg);
            // Cleared after use, so a later response cannot invoke the same JS callback again.
            // React Native callbacks may be invoked only once.
            RNUtil._successCallback = null;
        }
        finish();
    }
}
