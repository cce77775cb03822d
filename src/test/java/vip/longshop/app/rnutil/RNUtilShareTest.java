/*
 * Tests RNUtil's image-sharing and mini-program calls against a local HTTP server and
 * Robolectric's record of started activities. A share resolves or downloads its images, exposes
 * them through the app's FileProvider, and then either starts a share activity and calls ok, or
 * calls fail. Because these calls may finish on another thread, the tests poll the callbacks. The
 * mini-program test builds WeChat's reply with the same SDK and passes it through the entry
 * activity, and that step is what completes the callback.
 */
package vip.longshop.app.rnutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.ximigo.ouke.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import vip.longshop.app.ReactHost;
import vip.longshop.app.rn.RNUtil;

@RunWith(RobolectricTestRunner.class)
public class RNUtilShareTest {
    /**
     * Fixed payload served for any /img path; each share test reads the shared URI back and
     * compares it byte for byte with this array.
     */
    static final byte[] IMG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0x01, 0x02, 0x03, (byte) 0xFF, (byte) 0xD9};
    ReactHost host;
    RNUtil u;
    /**
     * Passed as the error and success callbacks of every call; each records the arguments of every
     * invocation in calls, and last() gives the latest.
     */
    ReactHost.Cb fail = new ReactHost.Cb(), ok = new ReactHost.Cb();
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free loopback port, which is read back into base once the
        // server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().startsWith("/img");
            // Paths under /img get 200 with the payload; anything else gets 404, where a length of
            // -1 tells HttpServer that no body follows.
            ex.sendResponseHeaders(found ? 200 : 404, found ? IMG.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (found) out.write(IMG);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        host = ReactHost.start();
        u = (RNUtil) host.module("RNUtil");
        // RNUtil.api is static, so clearing it keeps a value set in one test out of the next.
        RNUtil.api = null;
        // FileProvider keeps the roots of the first context it saw; each test has its own dirs
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees each test's server port at once.
        server.stop(0);
    }

    Intent awaitStarted() throws Exception {
        // Polls up to 250 times at 20 ms, about 5 seconds, for the first ok call, then requires
        // the success message and returns the started activity; the shadow drops that intent once
        // it is read.
        for (int i = 0; i < 250 && ok.calls.isEmpty(); i++) Thread.sleep(20);
        assertEquals("调用成功", ok.last()[0]);
        return shadowOf(host.activity).getNextStartedActivity();
    }

    void awaitFailed(int calls) throws Exception {
        // Waits the same 5 seconds for fail to reach the expected count, then asserts the exact
        // count so an extra failure is caught too.
        for (int i = 0; i < 250 && fail.calls.size() < calls; i++) Thread.sleep(20);
        assertEquals(calls, fail.calls.size());
    }

    byte[] read(Uri uri) throws Exception {
        // Opens the shared URI through the content resolver, as a receiving app would, which
        // proves the provider serves the bytes.
        try (InputStream in = host.app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void sharePicUrlToWeixin() throws Exception {
        // Both QQ URLs and the single WEIXIN URL give 404, so two fail calls are expected, no ok
        // call and no started activity.
        u.sharePicUrls("QQ", "d", base + "/a.jpg," + base + "/b.jpg", fail, ok); // no usable image
        u.sharePicUrl("WEIXIN", "d", base + "/c.jpg", fail, ok);
        awaitFailed(2);
        assertTrue(ok.calls.isEmpty());
        assertEquals("图片下载失败", fail.last()[0]);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        // A URL under /img downloads, so WEIXIN shares one image as ACTION_SEND to the image share
        // UI, with the text in the Kdescription extra.
        u.sharePicUrl("WEIXIN", "好物", base + "/img/1.jpg", fail, ok);
        Intent intent = awaitStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", intent.getComponent().getClassName());
        assertEquals("好物", intent.getStringExtra("Kdescription"));
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ximigo.ouke.provider", uri.getAuthority());
        assertArrayEquals(IMG, read(uri));
    }

    @Test
    public void sharePicUrlsToTimelineSkipsFailedDownloads() throws Exception {
        // The missing URL is skipped instead of failing the share, so TIMELINE still sends
        // ACTION_SEND_MULTIPLE with only the one image that downloaded.
        u.sharePicUrls("TIMELINE", "d", base + "/missing.jpg," + base + "/img/1.jpg", fail, ok);
        Intent intent = awaitStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertArrayEquals(IMG, read(uris.get(0)));
    }

    @Test
    public void sharePicPathsToQzone() throws Exception {
        File pic = new File(host.app.getExternalFilesDir(null), "p.jpg");
        Files.write(pic.toPath(), IMG);
        // Local paths are checked for existence: of the two, only p.jpg under external files is
        // shared, to the QZONE package.
        u.sharePicPaths("QZONE", "d", pic.getPath() + ",/nowhere/x.jpg", fail, ok);
        Intent intent = awaitStarted();
        assertEquals("com.qzone", intent.getComponent().getPackageName());
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        assertArrayEquals(IMG, read(uris.get(0)));

        // A lone missing path fails with its own message, distinct from the download failure.
        u.sharePicPaths("QQ", "d", "/nowhere/x.jpg", fail, ok);
        awaitFailed(1);
        assertEquals("图片不存在", fail.last()[0]);
        u.sharePicPaths("QQ", "d", File.createTempFile("pic", ".jpg").getPath(), fail, ok); // outside the provider's roots
        awaitFailed(2);
        // ok still holds only the QZONE call, and no activity was started after the one
        // awaitStarted consumed.
        assertEquals(1, ok.calls.size());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void openWeiXinMiniProgram() {
        // The launch reports failed to fail before returning, so any later ok call can only come
        // from the reply path.
        u.openWeiXinMiniProgram("wx0123456789", "gh_abc", "pages/index", fail, ok);
        assertEquals("failed", fail.last()[0]);

        // WeChat's reply, built as WeChat builds it with the same SDK
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"orderId\":\"42\"}";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // MMessageActV2.send wraps the bundle in an intent for targetPkgName, which Robolectric
        // records as an activity started from the application.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.ximigo.ouke";
        args.content = "weixin://sendresp?appid=wx0123456789";
        args.bundle = bundle;
        MMessageActV2.send(host.app, args);
        Intent reply = shadowOf(host.app).getNextStartedActivity();
        // The token extra is added to the recorded intent before the entry activity receives it.
        reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());

        // setup() runs the entry activity's lifecycle with the reply, which passes extMsg to ok
        // exactly once.
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        assertEquals("{\"orderId\":\"42\"}", ok.last()[0]);
        assertEquals(1, ok.calls.size());
    }
}
