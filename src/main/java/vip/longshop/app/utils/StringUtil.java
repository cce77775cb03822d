package vip.longshop.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.concurrent.FutureTask;

public class StringUtil {
    public static final String TAG = "StringUtil";
    private static final Gson gson = new Gson();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String toJsonString(Object obj) {
        return gson.toJson(obj);
    }

    // the live room calls it on the UI thread, where Android refuses network: download on a worker and wait
    public static Bitmap loadWebImage(String url) {
        FutureTask<Bitmap> task = new FutureTask<>(() -> {
            try (InputStream in = FileUtils.openUrl(url)) {
                return BitmapFactory.decodeStream(in);
            }
        });
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            Log.e(TAG, "loadWebImage failed: " + url + " " + e.getMessage());
            return null;
        }
    }

    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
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
