/*
 * Hosts the React Native component ouke and copies the deep-link query of the launching intent,
 * and of each new one, into RNUtil.openUrlQuery for JS to read. On create it also stores itself in
 * a static field and checks the navigation bar. It routes the @-member picker's result into the
 * open chat's input box.
 */
package vip.longshop.app.live;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.ReactActivity;

import vip.longshop.app.rn.RNUtil;
import vip.longshop.app.rn.TXIMChatManager;
import vip.longshop.app.utils.PhoneUtil;

public class MainActivity extends ReactActivity {
    public static final String TAG = "MainActivity";
    public static MainActivity mainActivity;

    @Override
    protected String getMainComponentName() {
        return "ouke";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        PhoneUtil.checkNavigationBar(this);
        readOpenUrlQuery(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this new deep link rather than the one that
        // started the activity.
        setIntent(intent);
        readOpenUrlQuery(intent);
    }

    private void readOpenUrlQuery(Intent intent) {
        Uri uri = intent.getData();
        RNUtil.openUrlQuery = uri != null && uri.getQuery() != null ? uri.getQuery() : "";
        Log.i(TAG, "openUrlQuery: " + RNUtil.openUrlQuery);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //群聊@成员：选中的成员放入聊天输入框
        if (requestCode == 1203 && resultCode == 3 && TXIMChatManager.Instance != null) {
            TXIMChatManager.Instance.getChatView().getTXIMChatLayout().getInputLayout().updateInputText(
                    data.getStringExtra("user_namecard_select"), data.getStringExtra("user_id_select"));
        }
    }
}
