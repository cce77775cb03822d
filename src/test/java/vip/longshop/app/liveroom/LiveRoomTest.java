/*
 * Drives the live-room view through bridge commands and checks its replies, with
 * MLVBLiveRoom.sharedInstance acting as the room service. setUp creates one view and room r1,
 * whose anchor is a1, and the tests act as other users through service calls such as addAudience
 * and deliverRoomMsg. Replies arrive as onRCTEvent events keyed by cmd, carrying errCode with msg
 * or data; callback replies use names like requestJoinAnchor.onAccept. Each command is followed by
 * idle, so posted UI work has run before the assertions. Device calls are checked through the
 * lines ShadowLog captures.
 */
package vip.longshop.app.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;
import com.tencent.liteav.demo.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vip.longshop.app.ReactHost;
import vip.longshop.app.debug.GenerateTestUserSig;
import vip.longshop.app.rn.TXLiveRoomManager;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private static final String ROOM = "RCTTXLiveRoom";
    private ReactHost host;
    private View view;
    private MLVBLiveRoom service; // the room service's side: other users and the server

    @Before
    public void setUp() {
        host = ReactHost.start();
        view = host.createView(ROOM);
        service = MLVBLiveRoom.sharedInstance(host.app);
        // Room r1 with a JSON custom-info string and a1 as its anchor; the tests join it as
        // audience.
        service.addRoom("r1", "Room 1", "{\"title\":\"t1\"}", anchor("a1"));
    }

    private static AnchorInfo anchor(String id) {
        return new AnchorInfo(id, id + " name", "", "rtmp://live.test/live/" + id);
    }

    private void cmd(String name, Object... args) {
        host.command(ROOM, view, name, args);
        // Idling right after the command makes sure replies posted to the UI thread are recorded
        // before the next assertion.
        host.idle();
    }

    private ReadableMap ev(String cmd) {
        // The last reply of that cmd, so a later reply hides an earlier one with the same name.
        return host.event("onRCTEvent", "cmd", cmd);
    }

    private String code(String cmd) {
        // errCode comes back as a string: "0" on success, "-1" when not logged in, "-2" when not
        // in a room.
        return ev(cmd).getString("errCode");
    }

    private void loginAndEnter() {
        // App id, user id, name, then two empty strings; the last of them is the userSig.
        cmd("login", 1400000001, "u1", "User 1", "", "");
        cmd("enterRoom", "r1");
    }

    @Test
    public void loginRoomListLogout() throws Exception {
        cmd("roomList", 0, 10); // before login
        assertEquals("-1", code("roomList"));
        cmd("login", 1400000001, "u1", "User 1", "", ""); // no userSig: a test sig is made
        assertEquals("0", code("login"));
        // A sig made for u2 is refused for u1, and the earlier login stays in place, since the
        // roomList below still works.
        cmd("login", 1400000001, "u1", "User 1", "", GenerateTestUserSig.genTestUserSig("u2", 1400000001, 600, "k"));
        assertEquals("userSig is not for u1", ev("login").getString("msg"));
        service.addAudience("r1", new AudienceInfo("v1", "V 1", "", "{}"));
        cmd("roomList", 0, 10);
        JSONArray rooms = new JSONArray(ev("roomList").getString("data"));
        JSONObject room = rooms.getJSONObject(0);
        assertEquals(1, rooms.length());
        // audienceCount 1 is v1, added through the service, and roomCreator is the anchor a1.
        assertEquals("r1 1 a1", room.getString("roomID") + " " + room.getInt("audienceCount") + " " + room.getString("roomCreator"));
        assertEquals("rtmp://live.test/live/a1", new JSONArray(room.getString("pushers")).getJSONObject(0).getString("accelerateURL"));
        assertTrue(room.getString("audiences").contains("\"v1\""));
        // roomList(index, count): index 1 when there is only one room gives an empty JSON array.
        cmd("roomList", 1, 10);
        assertEquals("[]", ev("roomList").getString("data"));
        cmd("logout");
        cmd("roomList", 0, 10);
        // After logout the list is refused with -1 again.
        assertEquals("-1", code("roomList"));
    }

    @Test
    public void createEnterAudienceExit() {
        cmd("enterRoom", "r1"); // before login
        assertEquals("-1", code("enterRoom"));
        cmd("login", 1400000001, "u1", "User 1", "", "");
        cmd("createRoom", "mine", "{}"); // publishing: the licence stand-in refuses
        assertEquals("live licence is not valid", ev("createRoom").getString("msg"));
        cmd("exitRoom");
        // -2: the refused createRoom left the user in no room.
        assertEquals("-2", code("exitRoom"));
        cmd("enterRoom", "nope");
        // An unknown room id is refused with that id in the message.
        assertEquals("no room nope", ev("enterRoom").getString("msg"));
        cmd("enterRoom", "r1");
        assertEquals("0", code("enterRoom"));
        cmd("audienceList", "r1");
        // Entering as audience adds u1 to the room's audience list.
        assertTrue(ev("audienceList").getString("data").contains("\"userID\":\"u1\""));
        cmd("exitRoom");
        assertEquals("0", code("exitRoom"));
        cmd("audienceList", "r1");
        // Once out of the room, audienceList answers -2 even when given a room id.
        assertEquals("-2", code("audienceList"));
    }

    @Test
    public void messagesAndRoomEvents() {
        cmd("login", 1400000001, "u1", "User 1", "", "");
        cmd("sendRoomTextMsg", "hi"); // not in a room
        assertEquals("-2", code("sendRoomTextMsg"));
        cmd("enterRoom", "r1");
        // enterRoom also sends an onDebugLog event naming the room.
        assertTrue(ev("onDebugLog").getString("msg").contains("enterRoom r1"));
        cmd("sendRoomTextMsg", "hi");
        cmd("sendRoomCustomMsg", "like", "1");
        assertEquals("0 0", code("sendRoomTextMsg") + " " + code("sendRoomCustomMsg"));
        // A null cmd arrives as onRecvRoomTextMsg; a cmd such as gift arrives as
        // onRecvRoomCustomMsg, whose data JSON holds that cmd.
        service.deliverRoomMsg("r1", "v2", "V 2", "", null, "hello");
        service.deliverRoomMsg("r1", "v2", "V 2", "", "gift", "rose");
        assertEquals("hello", ev("onRecvRoomTextMsg").getString("msg"));
        assertTrue(ev("onRecvRoomCustomMsg").getString("data").contains("\"cmd\":\"gift\""));
        service.addAudience("r1", new AudienceInfo("v2", "V 2", "", "{}"));
        service.removeAudience("r1", "v2");
        service.addAnchor("r1", anchor("a2"));
        service.removeAnchor("r1", "a2");
        // Enter and exit events carry user JSON, checked by id for audiences and by name for
        // anchors.
        for (String c : new String[]{"onAudienceEnter", "onAudienceExit"}) assertTrue(ev(c).getString("data").contains("\"v2\""));
        for (String c : new String[]{"onAnchorEnter", "onAnchorExit"}) assertTrue(ev(c).getString("data").contains("a2 name"));
        cmd("kickoutJoinAnchor", "v2"); // only the anchor may
        // This refusal comes as a general onError, not as a reply under the command's own name.
        assertEquals("not an anchor", ev("onError").getString("msg"));
        cmd("stopRemoteView", "a2", "", "", "");
        // Stopping a view that was never started gives a warning rather than an error.
        assertEquals("no remote view of a2", ev("onWarning").getString("msg"));
        service.destroyRoom("r1");
        // Destroying the room through the service sends onRoomDestroy with the room id as msg, and
        // the view leaves the room, so sends get -2 again.
        assertEquals("r1", ev("onRoomDestroy").getString("msg"));
        cmd("sendRoomTextMsg", "bye");
        assertEquals("-2", code("sendRoomTextMsg"));
    }

    @Test
    public void pkAndJoiningTheAnchor() {
        loginAndEnter();
        cmd("requestRoomPK", "a1"); // a PK is between anchors, and publishing needs the licence
        cmd("responseRoomPK", "a1", true, "");
        cmd("quitRoomPK");
        // All three PK calls get -3: the request through requestRoomPK.onError, the response
        // through onError, and the quit in its own reply.
        assertEquals("-3 -3 -3", code("requestRoomPK.onError") + " " + code("onError") + " " + code("quitRoomPK"));
        cmd("requestJoinAnchor", "let me join");
        // An accepting answer from the service fires requestJoinAnchor.onAccept.
        service.deliverJoinAnchorResponse(true, "");
        assertNotNull(ev("requestJoinAnchor.onAccept"));
        cmd("joinAnchor");
        // Joining after acceptance still fails, with -5 through joinAnchor.onError.
        assertEquals("-5", code("joinAnchor.onError"));
        service.deliverKickoutJoinAnchor();
        assertNotNull(ev("onKickoutJoinAnchor"));
        cmd("requestJoinAnchor", "again");
        service.deliverJoinAnchorResponse(false, "busy");
        assertEquals("busy", ev("requestJoinAnchor.onReject").getString("msg"));
        cmd("requestJoinAnchor", "once more");
        // With no answer from the service, ten seconds of looper time bring
        // requestJoinAnchor.onTimeOut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(ev("requestJoinAnchor.onTimeOut"));
        cmd("quitJoinAnchor");
        // Quitting succeeds although the join never happened.
        assertEquals("0", code("quitJoinAnchor.onSuccess"));
    }

    @Test
    public void videoCameraSoundAndImages() throws Exception {
        // The bytes the local server returns for every path.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        List<String> served = new CopyOnWriteArrayList<>();
        // Each request waits up to two seconds on this latch, which shows whether commands return
        // before any image has been served.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back below to build url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            try {
                answer.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            served.add(x.getRequestURI().getPath());
            x.sendResponseHeaders(200, png.length);
            x.getResponseBody().write(png);
            x.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            cmd("startLocalPreview", false);
            cmd("showVideoDebugLog", true);
            cmd("startRemoteView", "a1", "A 1", "", "rtmp://live.test/live/a1");
            assertNotNull(ev("startRemoteView.onBegin"));
            cmd("muteRemoteAudio", "a1", true);
            // Two children: the local preview and a1's remote view.
            assertEquals(2, ((ViewGroup) view).getChildCount());
            cmd("stopRemoteView", "a1", "A 1", "", "rtmp://live.test/live/a1");
            // Stopping the play reports a play-end event through startRemoteView.onEvent.
            assertTrue(ev("startRemoteView.onEvent").getString("data").contains("play end"));
            assertEquals(1, ((ViewGroup) view).getChildCount()); // the remote view went with its play
            cmd("stopLocalPreview");
            cmd("setFilter", url + "/filter.png");
            cmd("setWatermark", url + "/mark.png", 0.1, 0.1, 0.2);
            cmd("setCameraMuteImage", url + "/pause.png");
            assertTrue(served.isEmpty()); // the UI thread did not wait for the image server
            // Opening the latch lets the three held requests complete.
            answer.countDown();
            List<String> images = Arrays.asList("MLVBLiveRoom: setFilter: 1x1", "setWatermark: 1x1 at 0.1", "setCameraMuteImage: 1x1");
            // Polls up to 250 times at 20 ms, about five seconds in all, idling the looper each
            // time until all three lines appear. logs() is rebuilt on every check.
            for (int i = 0; i < 250 && !images.stream().allMatch(logs()::contains); i++) {
                Thread.sleep(20);
                host.idle(); // the images reach the room on the UI thread
            }
            // Each of the three image URLs was fetched exactly once.
            assertEquals(3, served.size());
        } finally {
            // Stopped in finally, so a failing assertion does not leave the port held.
            server.stop(0);
        }
        // Each row is a command name followed by its arguments. They run in listed order, so
        // playBGM comes before pauseBGM, resumeBGM and stopBGM.
        Object[][] cmds = {{"switchCamera"}, {"enableTorch", true}, {"setZoom", 3}, {"setExposureCompensation", 0.7},
            {"muteLocalAudio", true}, {"muteAllRemoteAudio", true}, {"playBGM", "bgm1"}, {"pauseBGM"}, {"resumeBGM"},
            {"setMicVolumeOnMixing", 50}, {"setReverbType", 2}, {"setVoiceChangerType", 3}, {"setBGMPitch", 0.5}, {"stopBGM"},
            {"setBeautyStyle", 1}, {"setBeautyLevel", 5}, {"setWhitenessLevel", 4}, {"setRuddyLevel", 3},
            {"setFilter", "langman"}, {"setFilterConcentration", 0.8}, {"setWatermark", "watermark", 0.5, 0.5, 0.1},
            {"startScreenCapture"}, {"stopScreenCapture"}};
        // copyOfRange drops the name and leaves only the arguments.
        for (Object[] c : cmds) cmd((String) c[0], Arrays.copyOfRange(c, 1, c.length));
        // Playing bgm1 leaves bgm1.mp3 in TxLiveRoom under the external files dir.
        assertTrue(new File(host.app.getExternalFilesDir(null), "TxLiveRoom/bgm1.mp3").isFile());
        String logs = logs();
        // Names that are not URLs, such as langman and watermark, are not fetched from the server;
        // their log lines show other image sizes. switchCamera flips front from the preview's
        // false to true.
        for (String s : new String[]{"startLocalPreview: front false", "startPlay: rtmp://live.test/live/a1", "muteRemoteAudio: a1 true",
            "stopLocalPreview", "MLVBLiveRoom: setFilter: 1x1", "setWatermark: 1x1 at 0.1", "setCameraMuteImage: 1x1",
            "switchCamera: front true", "enableTorch: false", "setZoom: 3", "setExposureCompensation: 0.7",
            "muteLocalAudio: true", "muteAllRemoteAudio: true", "bgm1.mp3 true", "pauseBGM: true", "resumeBGM: /",
            "setMicVolumeOnMixing: 50", "setReverbType: 2", "setVoiceChangerType: 3", "setBGMPitch: 0.5", "stopBGM",
            "setBeautyStyle: 1", "setBeautyLevel: 5", "setWhitenessLevel: 4", "setRuddyLevel: 3",
            "TXBeautyManager: setFilter: 512x512", "setFilterStrength: 0.8", "setWatermark: 128x128 at 0.5",
            "startScreenCapture", "stopScreenCapture"}) {
            // The expected line doubles as the failure message, so a failure names the missing
            // line.
            assertTrue(s, logs.indexOf(s) >= 0);
        }
    }

    /**
     * Joins every captured entry as "tag: msg" lines, so checks can span both parts, for example
     * "TXBeautyManager: setFilter: 512x512".
     */
    private static String logs() {
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logs.append(item.tag).append(": ").append(item.msg).append('\n');
        return logs.toString();
    }

    @Test
    public void recordingNeedsPublishing() {
        TXLiveRoomManager manager = (TXLiveRoomManager) host.manager(ROOM);
        manager.startRecord(); // nothing published: the licence stand-in refuses publishing
        // startRecord called directly on the manager still answers through an onRCTEvent reply,
        // here with -3.
        assertEquals("-3", code("startRecord"));
        manager.stopRecord();
        // After the refused start, stopRecord sends no onRecordComplete event.
        assertNull(ev("onRecordComplete"));
    }
}
