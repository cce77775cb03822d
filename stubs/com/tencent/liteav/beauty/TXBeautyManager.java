/*
 * Stand-in for LiteAV's TXBeautyManager (not served here), as MLVBLiveRoom.getBeautyManager() returns it:
 * beauty, whiteness, ruddy and filter settings kept as plain state (no image processing).
 */
package com.tencent.liteav.beauty;

import android.graphics.Bitmap;
import android.util.Log;

public class TXBeautyManager {
    private static final String TAG = "TXBeautyManager";
    private int mBeautyStyle;
    private int mBeautyLevel;
    private int mWhitenessLevel;
    private int mRuddyLevel;
    private Bitmap mFilter;
    private float mFilterStrength;

    public void setBeautyStyle(int style) {
        mBeautyStyle = style;
        Log.i(TAG, "setBeautyStyle: " + style);
    }

    public void setBeautyLevel(int level) {
        mBeautyLevel = level;
        Log.i(TAG, "setBeautyLevel: " + level);
    }

    public void setWhitenessLevel(int level) {
        mWhitenessLevel = level;
        Log.i(TAG, "setWhitenessLevel: " + level);
    }

    public void setRuddyLevel(int level) {
        mRuddyLevel = level;
        Log.i(TAG, "setRuddyLevel: " + level);
    }

    public void setFilter(Bitmap image) {
        mFilter = image;
        Log.i(TAG, "setFilter: " + (image == null ? null : image.getWidth() + "x" + image.getHeight()));
    }

    public void setFilterStrength(float strength) {
        mFilterStrength = strength;
        Log.i(TAG, "setFilterStrength: " + strength);
    }
}
