/*
 * Drives the live and on-demand player view managers through a ReactHost by creating views with
 * props, sending commands and reading the events they post back to JS. The live player reports
 * through separate onPlayEvent and onNetStatus events, each tagged with the view id. The VOD
 * player sends everything as onRCTEvent maps that can be found by cmd or errCode. Assertions come
 * after host.idle() or a looper advance, because the events are delivered on the main looper and
 * not during the command call.
 */
package vip.longshop.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import vip.longshop.app.ReactHost;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final String VOD = "RCTTXVodPlayer";
    private ReactHost host;

    @Before
    public void setUp() {
        host = ReactHost.start();
    }

    /**
     * Idles first so queued events land, then returns the msg field of the onRCTEvent with this
     * cmd. Repeated queries such as isPlaying in commandsAndQueries only pass if host.event yields
     * the latest match.
     */
    private String msg(String cmd) {
        host.idle();
        return host.event("onRCTEvent", "cmd", cmd).getString("msg");
    }

    /**
     * Counts every recorded onRCTEvent with this errCode, so a test can compare totals before and
     * after advancing time. Events without an errCode never match, since equals is called on the
     * argument.
     */
    private int count(String errCode) {
        int n = 0;
        for (ReadableMap e : host.events("onRCTEvent")) if (errCode.equals(e.getString("errCode"))) n++;
        return n;
    }

    @Test
    public void liveUrlPlaysAndCommandsStopAndStart_eachViewItsOwnPlayer() {
        View v = host.createView("RCTTXLivePlayer", "liveUrl", "rtmp://live.example/live/s1");
        View w = host.createView("RCTTXLivePlayer", "liveUrl", "rtmp://live.example/live/s2"); // one manager serves both
        host.idle();
        // The trailing space in the prefix keeps a longer code that merely begins with 2004 from
        // matching.
        assertTrue(host.lastEvent("onPlayEvent").getString("message").startsWith("2004 "));
        assertTrue(host.lastEvent("onNetStatus").getString("message").contains("NET_SPEED"));
        host.command("RCTTXLivePlayer", v, "stopPlay");
        host.idle();
        assertTrue(host.lastEvent("onPlayEvent").getString("message").startsWith("2006 "));
        // The stop event carries v's id, so the command reached v's player and not w's.
        assertEquals(v.getId(), host.lastTag("onPlayEvent"));
        host.command("RCTTXLivePlayer", v, "startPlay");
        host.idle();
        assertTrue(host.lastEvent("onPlayEvent").getString("message").startsWith("2004 "));
        assertEquals(v.getId(), host.lastTag("onPlayEvent"));
        host.manager("RCTTXLivePlayer").onDropViewInstance(w); // its screen closes: its player stops
        host.idle();
        assertTrue(host.lastEvent("onPlayEvent").getString("message").startsWith("2006 "));
        // The stop event after the drop carries w's id, so dropping w stopped w's own player.
        assertEquals(w.getId(), host.lastTag("onPlayEvent"));
    }

    @Test
    public void playUrlPlaysWithConfigAndEventsReachJs() {
        // Config props are applied at creation, but playUrl arrives later through
        // updateProperties, so playback has to start when the URL is set after autoPlay.
        View v = host.createView(VOD, "enableCache", true, "playRate", 1.5, "hwDecode", true,
                "renderRotation", 90, "renderMode", 0, "autoPlay", true);
        ViewManager vm = host.manager(VOD);
        vm.updateProperties(v, new ReactStylesDiffMap(JavaOnlyMap.of("playUrl", "https://v.example/a.mp4")));
        host.command(VOD, v, "isPlaying");
        assertEquals("true", msg("isPlaying"));
        // With enableCache on, a txcache directory exists under the app's external files dir once
        // playback has started.
        assertTrue(new File(host.reactContext.getExternalFilesDir(null), "txcache").isDirectory());
        // Looked up by errCode, the 2004 event is reported under cmd onPlayEvent with a JSON data
        // string that has isPlaying true.
        ReadableMap begin = host.event("onRCTEvent", "errCode", "2004");
        assertEquals("onPlayEvent", begin.getString("cmd"));
        assertTrue(begin.getString("data").contains("\"isPlaying\":true"));
        assertTrue(host.event("onRCTEvent", "cmd", "onNetStatus").getString("data").contains("NET_SPEED"));
        // Advancing the main looper by 1000 ms adds exactly one 2005 event, so a count of 3
        // becomes 4.
        int progress = count("2005");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(progress + 1, count("2005"));
    }

    @Test
    public void emptyUrlAndStartError() {
        View v = host.createView(VOD, "autoPlay", true);
        // An empty URL is rejected with its own message, distinct from the start failure below.
        host.command(VOD, v, "startPlay", "");
        assertEquals("无播放地址", msg("startPlay"));
        // An ftp URL fails to start with errCode -2, and since neither call got to play, no
        // onPlayEvent was ever posted.
        host.command(VOD, v, "startPlay", "ftp://v.example/a.mp4");
        assertEquals("播放失败", msg("startPlay"));
        assertEquals("-2", host.event("onRCTEvent", "cmd", "startPlay").getString("errCode"));
        assertNull(host.event("onRCTEvent", "cmd", "onPlayEvent"));
    }

    @Test
    public void commandsAndQueries() {
        View v = host.createView(VOD, "playUrl", "http://v.example/a.m3u8");
        host.command(VOD, v, "pause");
        host.command(VOD, v, "isPlaying");
        assertEquals("false", msg("isPlaying"));
        host.command(VOD, v, "resume");
        // The seek to 30 is read back as the string 30.0, and resume after pause leaves isPlaying
        // true.
        host.command(VOD, v, "seek", 30);
        host.command(VOD, v, "setMute", true);
        host.command(VOD, v, "setRate", 2.0);
        host.command(VOD, v, "setRenderMode", 0);
        host.command(VOD, v, "setRenderRotation", 270);
        host.command(VOD, v, "setLoop", false);
        host.command(VOD, v, "getCurrentPlaybackTime");
        assertEquals("30.0", msg("getCurrentPlaybackTime"));
        host.command(VOD, v, "isPlaying");
        assertEquals("true", msg("isPlaying"));
        host.command(VOD, v, "isLoop");
        assertEquals("false", msg("isLoop"));
        // Stopping here with true leaves isPlaying false and records a 2006 event under cmd
        // onPlayEvent.
        host.command(VOD, v, "stopPlay", true);
        host.command(VOD, v, "isPlaying");
        assertEquals("false", msg("isPlaying"));
        assertEquals("onPlayEvent", host.event("onRCTEvent", "errCode", "2006").getString("cmd"));
    }

    @Test
    public void snapshotSavedOrFails() {
        View v = host.createView(VOD, "playUrl", "http://v.example/a.mp4");
        host.command(VOD, v, "snapShot");
        // While playing, snapShot reports the path of a file that exists.
        assertTrue(new File(msg("onSnapshot")).isFile());
        host.command(VOD, v, "stopPlay", false);
        host.command(VOD, v, "snapShot");
        // After stopPlay a snapshot fails with errCode -1; msg is not used here, so the test idles
        // explicitly before reading the event.
        host.idle();
        assertEquals("-1", host.event("onRCTEvent", "cmd", "onSnapshot").getString("errCode"));
    }
}
