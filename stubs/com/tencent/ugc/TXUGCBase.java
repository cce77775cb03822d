/*
 * Stand-in for Tencent UGC SDK's TXUGCBase (licence holder of the short-video SDK, not served here).
 * The licence server can't be had: this stand-in always refuses the licence.
 */
package com.tencent.ugc;

import android.content.Context;
import android.util.Log;

public class TXUGCBase {
    private static final String TAG = "TXUGCBase";
    private static final TXUGCBase sInstance = new TXUGCBase();
    private String mLicenceUrl = "";

    public static TXUGCBase getInstance() {
        return sInstance;
    }

    public void setLicence(Context context, String url, String key) {
        mLicenceUrl = url;
        Log.i(TAG, "setLicence: " + url + " refused");
    }

    public String getLicenceInfo(Context context) {
        return "{\"url\":\"" + mLicenceUrl + "\",\"valid\":false,\"msg\":\"licence is not valid\"}";
    }
}
