/*
 * Stand-in for LiteAV's TXBeautyManager (not served here), as MLVBLiveRoom.getBeautyManager() returns it:
 * beauty, whiteness, ruddy and filter settings are only logged (no image processing).
 */
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;
import android.util.Log;

public class TXBeautyManager {
    private static final String TAG = "TXBeautyManager";

    public void setBeautyStyle(int style) {
        Log.i(TAG, "setBeautyStyle: " + style);
    }

    public void setBeautyLevel(int level) {
        Log.i(TAG, "setBeautyLevel: " + level);
    }

    public void setWhitenessLevel(int level) {
        Log.i(TAG, "setWhitenessLevel: " + level);
    }

    public void setRuddyLevel(int level) {
        Log.i(TAG, "setRuddyLevel: " + level);
    }

    public void setFilter(Bitmap image) {
        Log.i(TAG, "setFilter: " + (image == null ? null : image.getWidth() + "x" + image.getHeight()));
    }

    public void setFilterStrength(float strength) {
        Log.i(TAG, "setFilterStrength: " + strength);
    }
}
