package vip.longshop.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.function.Consumer;

public class StringUtil {
    /**
     * Tag for this class's log lines.
     */
    public static final String TAG = "StringUtil";
    /**
     * One shared Gson instance, which is safe to use from several threads.
     */
    private static final Gson gson = new Gson();

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    // a colour Color.parseColor reads; a colour prop that is removed comes as null
    public static boolean isColor(String color) {
        // Both an unreadable string and null end in the catch, so either gives false.
        try {
            Color.parseColor(color);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "not a colour: " + color);
            return false;
        }
    }

    public static String toJsonString(Object obj) {
        return gson.toJson(obj);
    }

    // the live room calls it on the UI thread, which must not wait for the network: downloads on a worker,
    // then hands the image (null when the download fails) to onLoaded on the UI thread
    public static void loadWebImage(String url, Consumer<Bitmap> onLoaded) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = FileUtils.openUrl(url)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG, "loadWebImage failed: " + url + " " + e.getMessage());
            }
            // An effectively final copy, so the lambda below can capture it.
            Bitmap loaded = bitmap;
            // onLoaded always runs, once, on the main thread, including after a failure.
            new Handler(Looper.getMainLooper()).post(() -> onLoaded.accept(loaded));
        }).start();
    }

    /**
     * Null gives {}; a nested Bundle becomes a nested object; other values go through
     * JSONObject.wrap.
     */
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                // When wrap returns null, put removes the key, so values that cannot be wrapped
                // are left out.
                json.put(key, value instanceof Bundle ? bundleToJson((Bundle) value) : JSONObject.wrap(value));
            } catch (JSONException e) {
                Log.e(TAG, "bundleToJson: " + key + " " + e.getMessage());
            }
        }
        return json;
    }

    public static String bundleToJsonStr(Bundle bundle) {
        return bundleToJson(bundle).toString();
    }
}
