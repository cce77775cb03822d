/*
 * Device feedback helpers: playing a raw sound once, playing the default notification sound for a
 * set time, posting a notification that opens the app, vibrating, and building a placeholder
 * bitmap. Both sound paths go through play, which prepares synchronously and returns null on any
 * failure. The timed path then stops and releases its looping player on the main thread.
 */
package vip.longshop.app.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

public class AndroidUtil {
    public static final String TAG = "AndroidUtil";
    public static final String CHANNEL_ID = "message";

    /** Plays a raw sound resource (R.raw.x, as JS passes it) once, to its end. */
    public static void playRing(Context context, int rawId) {
        // The resource is addressed by package name and numeric id, so any raw id of this package
        // works without a file name.
        play(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId), false);
    }

    /** Plays the default notification sound for that many milliseconds. */
    public static void playRing(Context context, long milliseconds) {
        // Looping keeps the sound going until the delayed task stops it; if play returned null,
        // nothing is scheduled.
        MediaPlayer player = play(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), true);
        if (player != null) {
            // Posted to the main looper, so the stop runs after the delay from whatever thread
            // called; release after stop frees the player.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                player.stop();
                player.release();
            }, milliseconds);
        }
    }

    private static MediaPlayer play(Context context, Uri uri, boolean looping) {
        Log.i(TAG, "playRing: " + uri);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            player.setDataSource(context, uri);
            player.setLooping(looping);
            // Releases a one-shot player when it ends; a looping player never completes, so the
            // timed caller releases that one.
            player.setOnCompletionListener(MediaPlayer::release);
            // prepare blocks until the source is ready, and a bad URI throws here, so the catch
            // releases the player and returns null.
            player.prepare();
            player.start();
            return player;
        } catch (Exception e) {
            Log.e(TAG, "playRing failed: " + e.getMessage());
            player.release();
            return null;
        }
    }

    public static void notificate(Context context, int id, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel again with the same id adds no duplicate, so this can run for
            // every notification.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // Falls back to a system icon when the app has none, since the platform rejects a
        // notification without a small icon.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // The notification id doubles as the request code, so each id gets its own
            // PendingIntent; a mutability flag is required from Android 12.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        // Reusing an id replaces the earlier notification that has the same id.
        manager.notify(id, builder.build());
        Log.i(TAG, "notificate: " + id + " " + title);
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Returns without doing anything when there is no vibrator service or no vibrator
        // hardware.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    // shown to the audience while the anchor pauses publishing
    public static Bitmap getPausePublishImg(Context context) {
        // A 360 by 640 image at four bytes a pixel takes 921,600 bytes, about 900 KB.
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }
}
