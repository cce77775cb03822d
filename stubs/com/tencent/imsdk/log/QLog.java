/*
 * Stand-in for the IM SDK's QLog: the SDK's log, written to logcat.
 */
package com.tencent.imsdk.log;

import android.util.Log;

public class QLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
