/*
 * File helpers for the app's own storage. They cover a base folder that falls back from external
 * to internal storage, downloads and asset copies into files, JPEG saves announced to the media
 * scanner, and FileProvider URIs for sharing. saveImageToSdCard and copyFilesFromAssets both
 * stream through the private copy and delete the partial file when any step throws. openUrl is
 * also what StringUtil.loadWebImage fetches images with.
 */
package vip.longshop.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    public static final String TAG = "FileUtils";

    // the app's external files dir (getExternalFilesDir(null)), or its internal files dir without external storage
    public static String getDefaultDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Creates the folder when it is missing, so callers can write into the returned path at
        // once.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // downloads url into <default dir>/share/fileName; a failed download leaves no file
    public static File saveImageToSdCard(String url, String fileName, Context context) {
        // The File is returned even after a failure, when it no longer exists, so callers need to
        // test exists() before using it.
        File file = new File(getDefaultDir(context) + File.separator + "share", fileName);
        file.getParentFile().mkdirs();
        try (InputStream in = openUrl(url)) {
            copy(in, file);
            Log.i(TAG, "saveImageToSdCard: " + url + " -> " + file);
        } catch (Exception e) {
            Log.e(TAG, "saveImageToSdCard failed: " + url + " " + e.getMessage());
            file.delete();
        }
        return file;
    }

    // the body of an HTTP GET of url; an answer other than 200 is an error
    static InputStream openUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Waits up to 10 seconds to connect and 20 seconds for each read; a timeout surfaces as an
        // IOException to the caller.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        // The caller owns this stream; closing it, as the try-with-resources blocks here do,
        // releases the connection.
        return conn.getInputStream();
    }

    public static Uri getUri(Context context, String authority, File file) {
        // authority must match a FileProvider declared in the manifest, and file must lie under
        // one of its configured paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * Returns true once the asset is fully written to destPath; a missing asset or a write error
     * returns false and removes any partial file.
     */
    public static boolean copyFilesFromAssets(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName)) {
            copy(in, dest);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "copyFilesFromAssets failed: " + assetName + " " + e.getMessage());
            dest.delete();
            return false;
        }
    }

    // saves into the app's Pictures dir and tells the media scanner; returns the path, or null
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(getDefaultDir(context), Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Names like IMG_<millis>.jpg keep successive saves from overwriting each other.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100. compress reports failure by returning false, so that case is
            // turned into an exception to reach the cleanup below.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new Exception("compress failed");
            }
        } catch (Exception e) {
            Log.e(TAG, "saveImageToGallery failed: " + e.getMessage());
            file.delete();
            return null;
        }
        // Scanned only after the stream has closed, so the scanner sees the complete file. The
        // null callback means nothing is told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }

    private static void copy(InputStream in, File dest) throws Exception {
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            // Writes just the n bytes filled on each read and stops when read signals the end of
            // the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
