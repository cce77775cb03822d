/*
 * Runs the app end to end under Robolectric, with main running the one test through JUnit and
 * exiting 0 or 1 by its result. The test starts a ReactHost from a deep link and calls three
 * RNUtil methods. It creates each view with props, sends it commands, and calls idle before
 * printing the view and device events that ReactHost recorded.
 */
package vip.longshop.app.example;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import vip.longshop.app.ReactHost;
import vip.longshop.app.rn.RNUtil;

/**
 * Starts the app as React Native's JS side would on a phone (played here under Robolectric):
 * MainApplication and MainActivity, the packages of its ReactNativeHost, the module RNUtil and one of each view,
 * and prints each event JS gets.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        // Set before JUnitCore starts the Robolectric runner, which reads it; false makes it
        // instrument the Android jars itself instead of using preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Example.class);
        // Each failure's full stack trace is printed, and the exit code then lets a script tell a
        // pass from a fail.
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() {
        // When this link arrives as the intent's data, MainActivity keeps its query, goodsId=42,
        // in RNUtil.openUrlQuery, which getUpenUrlQuery reads.
        ReactHost host = ReactHost.start("ouke://open?goodsId=42");
        System.out.println("packages: " + host.packages);
        RNUtil util = (RNUtil) host.module("RNUtil");
        util.getUpenUrlQuery(a -> System.out.println("RNUtil.getUpenUrlQuery -> " + Arrays.toString(a)));
        // In both calls the failure callback comes before the success callback, so each result
        // prints under its own label.
        util.getTXLivePushSafeUrl("key", "stream", "1700000000", a -> System.out.println("fail " + Arrays.toString(a)),
                a -> System.out.println("RNUtil.getTXLivePushSafeUrl -> " + Arrays.toString(a)));
        util.initTXBase("http://licence", "key", a -> System.out.println("fail " + Arrays.toString(a)),
                a -> System.out.println("RNUtil.initTXBase -> " + Arrays.toString(a)));

        // Props follow the view name as name, value pairs; chatInfo is passed as a JSON string.
        host.createView("RCTTXIMChatView", "chatInfo", "{\"chatName\":\"Bob\",\"userID\":\"bob\",\"type\":1}");
        host.createView("RCTTXIMContactView", "dataSourceType", 1);
        host.createView("RCTTXIMConversationView", "itemTopTextSize", 14);
        host.createView("RCTTXLivePlayer", "liveUrl", "rtmp://127.0.0.1/live/demo");
        View vod = host.createView("RCTTXVodPlayer", "playUrl", "http://127.0.0.1/demo.mp4", "autoPlay", true);
        host.command("RCTTXVodPlayer", vod, "isLoop");
        View room = host.createView("RCTTXLiveRoom");
        host.command("RCTTXLiveRoom", room, "login", 1400000000, "alice", "Alice", "", "");
        host.command("RCTTXLiveRoom", room, "roomList", 0, 10);
        host.idle();

        for (Object[] event : host.viewEvents) {
            // Each view event is indexed as name, payload map, then view.
            System.out.println("event " + event[0] + " (view " + event[2] + "): " + ((ReadableMap) event[1]).toHashMap());
        }
        for (Object[] event : host.deviceEvents) {
            System.out.println("device event " + event[0] + ": " + event[1]);
        }
    }
}
