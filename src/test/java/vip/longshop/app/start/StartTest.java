/*
 * Checks how the app registers itself with ReactHost: its activity, packages, module and view
 * managers. Also checks how the query of a launch link reaches JS through RNUtil, both at start
 * and when a new intent arrives.
 */
package vip.longshop.app.start;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.shell.MainReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vip.longshop.app.ReactHost;
import vip.longshop.app.live.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appHandsItsModuleAndViewManagersToTheHost() {
        ReactHost host = ReactHost.start();
        // MainActivity.mainActivity is a static field that points at the activity the host
        // launched.
        assertSame(host.activity, MainActivity.mainActivity);
        assertTrue(host.packages.get(0) instanceof MainReactPackage);
        assertEquals("RNUtil", host.module("RNUtil").getName());
        // Each of the six names must resolve to a view manager; the assertion message names the
        // one that does not.
        for (String name : new String[]{"RCTTXIMChatView", "RCTTXIMContactView", "RCTTXIMConversationView",
                "RCTTXLivePlayer", "RCTTXVodPlayer", "RCTTXLiveRoom"}) {
            assertNotNull(name, host.manager(name));
        }
    }

    @Test
    public void launchUrlQueryComesBackToJs() {
        // getUpenUrlQuery returns only the query part of the launch link, without scheme, host or
        // path.
        ReactHost host = ReactHost.start("ouke://open?goodsId=42&from=share");
        ReactHost.Cb cb = new ReactHost.Cb();
        ((vip.longshop.app.rn.RNUtil) host.module("RNUtil")).getUpenUrlQuery(cb);
        assertArrayEquals(new Object[]{"goodsId=42&from=share"}, cb.last());
        // singleTask: a link that opens the running app arrives in onNewIntent
        host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ouke://coupon?code=NEW50")));
        ((vip.longshop.app.rn.RNUtil) host.module("RNUtil")).getUpenUrlQuery(cb);
        assertArrayEquals(new Object[]{"code=NEW50"}, cb.last());
        // An intent with no data resets the query to an empty string instead of keeping the
        // previous one.
        host.controller.newIntent(new Intent(host.app, MainActivity.class));
        ((vip.longshop.app.rn.RNUtil) host.module("RNUtil")).getUpenUrlQuery(cb);
        assertArrayEquals(new Object[]{""}, cb.last());
    }
}
