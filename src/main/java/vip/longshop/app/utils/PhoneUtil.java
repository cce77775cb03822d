/*
 * Screen geometry checks for an activity: notch presence and height come from the display cutout,
 * and navigation bar presence and size from the window insets. On Android 11 and later, once
 * insets exist, the bar comes from them. Otherwise presence comes from the display's real size
 * against its usable size, and height from the system navigation_bar_height dimension.
 * checkNavigationBar keeps its answer in a static flag that other code reads.
 */
package vip.longshop.app.utils;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class PhoneUtil {
    public static final String TAG = "PhoneUtil";

    // set by checkNavigationBar (MainActivity.onCreate), read by RNUtil.hasNavigationBar
    public static boolean isNavigationBarExist;

    public static boolean hasNotchInScreen(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        // A cutout with no bounding rectangles counts as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }

    public static int getNotchInScreenHeight(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        // Only the top safe inset is used, so a cutout that takes no space at the top reports 0.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    public static int getNavigationHeight(Activity activity) {
        Insets nav = getNavigationInsets(activity);
        if (nav != null) {
            // The largest of bottom, left and right covers a bar on a side in landscape; for
            // example, bottom 0 and right 126 gives 126.
            return Math.max(nav.bottom, Math.max(nav.left, nav.right));
        }
        // This also stores isNavigationBarExist again as a side effect.
        if (!checkNavigationBar(activity)) {
            return 0;
        }
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // An id of 0 means the system dimension is missing, which gives 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets isNavigationBarExist from the activity's window insets; before the window is attached,
     * from the display's real size against the size left to the app, and again once it is attached.
     */
    public static boolean checkNavigationBar(Activity activity) {
        Insets nav = getNavigationInsets(activity);
        if (nav != null) {
            isNavigationBarExist = nav.bottom > 0 || nav.left > 0 || nav.right > 0;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics real = new DisplayMetrics();
            DisplayMetrics usable = new DisplayMetrics();
            display.getRealMetrics(real);
            display.getMetrics(usable);
            // A bar takes usable space on one axis; for example, a real height of 2400 against a
            // usable height of 2274 marks it present.
            isNavigationBarExist = real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
            View decor = activity.getWindow().getDecorView();
            if (!decor.isAttachedToWindow()) {
                // Runs again after the decor view is attached, so on Android 11 and later the
                // inset answer replaces this size-based estimate.
                decor.post(() -> checkNavigationBar(activity));
            }
        }
        Log.i(TAG, "checkNavigationBar: " + isNavigationBarExist);
        return isNavigationBarExist;
    }

    private static Insets getNavigationInsets(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // getInsetsIgnoringVisibility exists only from Android 11; on earlier versions, or before
        // the window has insets, this returns null so callers fall back.
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        // Ignoring visibility keeps a bar that is hidden for now counted as present.
        return insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
    }

    // the display's cutout (Q+); on P, the one the window's insets carry
    private static DisplayCutout getCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
