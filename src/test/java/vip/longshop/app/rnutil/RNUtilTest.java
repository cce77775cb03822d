/*
 * Exercises RNUtil's device and SDK helpers one call at a time on a fresh ReactHost. Results are
 * checked through the shared fail and ok callbacks and through Robolectric shadows for toasts,
 * dialogs, permissions, packages, notifications, vibration and media players. start() is kept out
 * of setUp so a test can configure the shadow system UI before the host and its activity exist.
 * Static state spans calls, so setUp registers the media-player listener and tearDown resets
 * RNUtil's message flags.
 */
package vip.longshop.app.rnutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Insets;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.JavaOnlyMap;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.rtmp.TXLiveBase;
import com.ximigo.ouke.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import vip.longshop.app.ReactHost;
import vip.longshop.app.rn.RNUtil;

@RunWith(RobolectricTestRunner.class)
public class RNUtilTest {
    ReactHost host;
    RNUtil u;
    ReactHost.Cb fail = new ReactHost.Cb(), ok = new ReactHost.Cb();
    /**
     * Every shadow MediaPlayer created during a test, in creation order, so a test can inspect the
     * first player that RNUtil made.
     */
    List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // setCreateListener is static on ShadowMediaPlayer, so each test sets it again, pointing
        // at that test's own list.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    void start() {
        host = ReactHost.start();
        u = (RNUtil) host.module("RNUtil");
    }

    @After
    public void tearDown() {
        // Both flags are static, and notificateWithRingAndVibration turns them on; resetting them
        // keeps ring and vibration from leaking into later tests.
        RNUtil.Enable_Message_Ring = RNUtil.Enable_Message_Vibrate = false;
    }

    @Test
    public void showAlertToasts() {
        start();
        u.showAlert("你好", Toast.LENGTH_SHORT);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initTXIMReadiesTUIKit() {
        start();
        // On success ok gets the init success message, and TUIKit's app context is the host's
        // application.
        u.initTXIM(1400000001, fail, ok);
        assertEquals("腾讯云即时通讯服务初始化成功", ok.last()[0]);
        assertSame(host.app, TUIKit.getAppContext());
    }

    @Test
    public void initTXBaseAndUGCReportRefusedLicence() {
        start();
        // With these loopback URLs both calls still report through ok, with JSON marking valid
        // false, and the second also names ugc. fail is never called, and TXLiveBase reports no
        // valid licence.
        u.initTXBase("http://127.0.0.1/lic", "key", fail, ok);
        u.initTXUGC("http://127.0.0.1/ugc", "key", fail, ok);
        assertTrue(ok.calls.get(0)[0].toString().contains("\"valid\":false"));
        assertTrue(ok.calls.get(1)[0].toString().contains("ugc\",\"valid\":false"));
        assertFalse(TXLiveBase.getInstance().isLicenceValid());
        assertTrue(fail.calls.isEmpty());
    }

    @Test
    public void appChannelFromManifest() {
        start();
        u.getAppChannel(fail, ok);
        // The channel is read from the app manifest; here it is official.
        assertEquals("official", ok.last()[0]);
    }

    @Test
    public void notchFromDisplayCutout() {
        start();
        // Without a cutout the display reports no notch and a height of 0. Results accumulate in
        // ok.calls, so indexes 0 and 1 hold this first pair.
        u.hasNotchInScreen(fail, ok);
        u.getNotchInScreenHeight(fail, ok);
        assertEquals(false, ok.calls.get(0)[0]);
        assertEquals(0, ok.calls.get(1)[0]);
        shadowOf(host.activity.getWindowManager().getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 220, 80), null, null));
        u.hasNotchInScreen(fail, ok);
        u.getNotchInScreenHeight(fail, ok);
        assertEquals(true, ok.calls.get(2)[0]);
        assertEquals(80, ok.calls.get(3)[0]);
    }

    // Robolectric's system UI (package-private): the device's navigation bar
    static void navigationBar(String behavior) throws Exception {
        // The class, its default-display getter, the behavior constant named by the argument and
        // the matching setter are looked up by name and made accessible. The setter is then
        // invoked on the default display's instance.
        Class<?> c = Class.forName("org.robolectric.shadows.SystemUi");
        Method get = c.getMethod("systemUiForDefaultDisplay");
        Field f = c.getField(behavior);
        Method set = c.getMethod("setNavigationBarBehavior", f.getType());
        get.setAccessible(true);
        f.setAccessible(true);
        set.setAccessible(true);
        set.invoke(get.invoke(null), f.get(null));
    }

    @Test
    public void navigationBarFromWindow() throws Exception {
        // The behavior is set before each start(), and the results follow the behavior in place
        // when that host starts. ok.calls keeps collecting across both hosts, giving false and 0
        // with no bar, then true and a positive height with three-button navigation.
        navigationBar("NO_NAVIGATION_BAR");
        start();
        u.hasNavigationBar(fail, ok);
        u.getNavigationBarHeight(fail, ok);
        navigationBar("THREE_BUTTON_NAVIGATION");
        start();
        u.hasNavigationBar(fail, ok);
        u.getNavigationBarHeight(fail, ok);
        assertEquals(false, ok.calls.get(0)[0]);
        assertEquals(0, ok.calls.get(1)[0]);
        assertEquals(true, ok.calls.get(2)[0]);
        assertTrue((int) ok.calls.get(3)[0] > 0);
    }

    @Test
    public void pushSafeUrl() throws Exception {
        start();
        // Worked case: the time 1700000000 is 6553F100 in uppercase hex. The secret is the MD5 of
        // bizkey + stream1 + 6553F100 as 32 lowercase hex digits, and the result joins the two as
        // the txSecret and txTime parameters.
        u.getTXLivePushSafeUrl("bizkey", "stream1", "1700000000", fail, ok);
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("bizkeystream16553F100".getBytes("UTF-8"))));
        assertEquals("txSecret=" + md5 + "&txTime=6553F100", ok.last()[0]);
        // A non-numeric time fails to parse: fail receives the NumberFormatException message and
        // ok stays at one call.
        u.getTXLivePushSafeUrl("bizkey", "stream1", "tomorrow", fail, ok);
        assertEquals(1, ok.calls.size());
        assertEquals("For input string: \"tomorrow\"", fail.last()[0]);
    }

    @Test
    public void writePermission() {
        start();
        // Without the grant, the check reports not granted through fail. The request then answers
        // through ok at once and asks with request code 321.
        u.checkWritePermission(fail, ok);
        assertEquals("PERMISSION_NOT_GRANTED", fail.last()[0]);
        u.requstWritePermission(fail, ok);
        assertEquals("PERMISSION_REQUESTED", ok.last()[0]);
        assertEquals(321, shadowOf(host.activity).getLastRequestedPermission().requestCode);
        // Once the storage permission is granted on the application, the same check succeeds
        // through ok.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        u.checkWritePermission(fail, ok);
        assertEquals("PERMISSION_GRANTED", ok.last()[0]);
    }

    @Test
    public void locationPermission() {
        start();
        LocationManager lm = (LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the check shows a toast, opens the location source settings screen and
        // fails.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        u.checkLocationPermission(fail, ok);
        assertEquals("请设置开启GPS定位服务", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host.activity).getNextStartedActivity().getAction());
        assertEquals("PERMISSION_NOT_GRANTED", fail.last()[0]);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With GPS on but no permission, the check fails again and shows a dialog whose positive
        // button leads to a permission request with LOCATION_CODE. host.idle lets the work queued
        // by the click run before the request is read.
        u.checkLocationPermission(fail, ok);
        assertEquals(2, fail.calls.size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.idle();
        assertEquals(RNUtil.LOCATION_CODE, shadowOf(host.activity).getLastRequestedPermission().requestCode);

        // Granting exactly the permissions that request named makes the next check succeed without
        // another fail call.
        shadowOf(host.app).grantPermissions(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        u.checkLocationPermission(fail, ok);
        assertEquals("PERMISSION_GRANTED", ok.last()[0]);
        assertEquals(2, fail.calls.size());
    }

    @Test
    public void installedPackage() {
        start();
        // The result is the package name followed by a fixed suffix. It comes through fail until a
        // PackageInfo for that name is installed in the shadow PackageManager, then through ok.
        u.isInstalledPackage("com.tencent.mm", fail, ok);
        assertEquals("com.tencent.mm未安装", fail.last()[0]);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        shadowOf(host.app.getPackageManager()).installPackage(info);
        u.isInstalledPackage("com.tencent.mm", fail, ok);
        assertEquals("com.tencent.mm已安装", ok.last()[0]);
    }

    @Test
    public void moveTaskToBack() {
        start();
        u.moveTaskToBack();
        // The shadow records that the activity's task was moved to the back.
        assertTrue(shadowOf(host.activity).isTaskMovedToBack());
    }

    @Test
    public void playRingPlaysTheRawResource() {
        start();
        Uri uri = Uri.parse("android.resource://com.ximigo.ouke/" + R.raw.ring);
        // Registers an 800 ms duration for the raw resource's android.resource URI so the shadow
        // player can load it. The player RNUtil creates must end up STARTED on exactly that
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, uri), new ShadowMediaPlayer.MediaInfo(800, 0));
        u.playRing(R.raw.ring);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(DataSource.toDataSource(host.app, uri), players.get(0).getDataSource());
    }

    @Test
    public void notificateWithRingAndVibration() {
        start();
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The default notification sound gets a 500 ms media entry for the same reason.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With both flags off, notification id 520 carries the text, but no player is created and
        // nothing vibrates.
        u.notificate("新消息", "你好");
        assertEquals("你好", shadowOf(nm).getNotification(520).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(players.isEmpty());
        assertFalse(shadowOf(vibrator).isVibrating());

        u.enableMessageRing(true);
        u.enableMessageVibrate(true);
        // Once the flags are enabled, the same id 520 is updated with the new title and text, a
        // player starts and the vibrator runs for 3000 ms.
        u.notificate("新消息", "在吗");
        assertEquals("在吗", shadowOf(nm).getNotification(520).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("新消息", shadowOf(nm).getNotification(520).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(3000L, shadowOf(vibrator).getMilliseconds());
        // Advancing the main looper by 3000 ms leaves that player in END, so it is released within
        // that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void sendEventReachesJs() {
        start();
        // sendEvent is called statically. The host records each device event as an array of name
        // then payload, with the newest last.
        RNUtil.sendEvent("onNewMessage", JavaOnlyMap.of("msg", "hi"));
        Object[] e = host.deviceEvents.get(host.deviceEvents.size() - 1);
        assertEquals("onNewMessage", e[0]);
        assertEquals("hi", ((JavaOnlyMap) e[1]).getString("msg"));
    }
}
