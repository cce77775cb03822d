/*
 * Stand-in for Tencent LiteAV's TXLiveBase (licence holder of the live SDK, not served here).
 * The licence server can't be had: this stand-in always refuses the licence, so what the SDK
 * gates behind it (publishing) stays refused.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.util.Log;

public class TXLiveBase {
    private static final String TAG = "TXLiveBase";
    private static final TXLiveBase sInstance = new TXLiveBase();
    private String mLicenceUrl = "";

    public static TXLiveBase getInstance() {
        return sInstance;
    }

    public void setLicence(Context context, String url, String key) {
        mLicenceUrl = url;
        Log.i(TAG, "setLicence: " + url + " refused");
    }

    public boolean isLicenceValid() {
        return false;
    }

    public String getLicenceInfo(Context context) {
        return "{\"url\":\"" + mLicenceUrl + "\",\"valid\":false,\"msg\":\"licence is not valid\"}";
    }
}
