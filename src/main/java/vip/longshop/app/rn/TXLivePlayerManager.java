/*
 * Exposes a React Native view that plays a live RTMP stream inside a LinearLayout holding a
 * TXCloudVideoView. createViewInstance gives each view its own TXLivePlayer, and maps keyed by the
 * returned view let the liveUrl prop, the startPlay and stopPlay commands and drop handling find
 * that player again. Player callbacks become bubbling onPlayEvent and onNetStatus events on the
 * same view. A view's map entries must exist before its prop or commands arrive, and they are
 * removed when React drops the view.
 */
package vip.longshop.app.rn;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

public class TXLivePlayerManager extends SimpleViewManager<LinearLayout> {

    public static final String TAG = "TXLivePlayerManager";
    public static final String REACT_CLASS = "RCTTXLivePlayer";
    /**
     * Command ids mapped by name in getCommandsMap.
     */
    public static final int COMMAND_START_PLAY = 1;
    public static final int COMMAND_STOP_PLAY = 2;

    /**
     * These fields are overwritten by every createViewInstance; only the maps below track players
     * per view, and events are emitted through the latest context.
     */
    ReactContext reactContext;
    LinearLayout playerLayout;
    TXCloudVideoView mView;
    private static final String NORMAL_PLAY_URL = "rtmp://liveplay.example/live/stream.13";
    private TXLivePlayer mLivePlayer = null;
    private TXCloudVideoView mPlayerView;
    private TXLivePlayConfig mPlayConfig;
    // one manager serves every player view: each view has its own player and url
    private final Map<View, TXLivePlayer> mLivePlayers = new HashMap<>();
    /**
     * Records the last liveUrl for each view so a later startPlay command can restart the same
     * stream.
     */
    private final Map<View, String> mLiveUrls = new HashMap<>();

    /**
     * The message is the event code, a space, then the bundle's text form; JavaScript receives it
     * in the onPlayEvent prop of the view with this id.
     */
    public void onPlayEvent(View view, int event, Bundle bundle) {
        Log.i(TAG, "onPlayEvent: " + event + ", " + bundle);
        WritableMap params = Arguments.createMap();
        params.putString("message",event + " " +bundle.toString());
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onPlayEvent", params);
    }

    /**
     * Sends only the bundle's text form as message, with no event code.
     */
    public void onNetStatus(View view, Bundle bundle) {
        Log.i(TAG, "onNetStatus: " + bundle);
        WritableMap params = Arguments.createMap();
        params.putString("message",bundle.toString());
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "onNetStatus", params);
    }

    /**
     * Both names are registered so JavaScript can use onPlayEvent and onNetStatus props.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put("onPlayEvent",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onPlayEvent")))
                .put("onNetStatus",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onNetStatus")))
                .build();
    }

    @Override
    public LinearLayout createViewInstance(final ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        playerLayout = new LinearLayout(reactContext);
        playerLayout.setMinimumHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        playerLayout.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        // The video surface and the player are both built on the current Activity instead of the
        // themed context.
        mPlayerView = new TXCloudVideoView(reactContext.getCurrentActivity());
        mPlayerView.setId(0xCA0);
        mPlayerView.setVisibility(View.VISIBLE);
        // These margins place the player view's log overlay, which showLog(true) then turns on.
        mPlayerView.setLogMargin(12,12,110,60);
        mPlayerView.showLog(true);
        mPlayerView.setMinimumHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPlayerView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        playerLayout.addView(mPlayerView);

        mLivePlayer = new TXLivePlayer(reactContext.getCurrentActivity());
        mLivePlayer.setPlayerView(mPlayerView);
        // The listener captures this layout rather than the playerLayout field, so its callbacks
        // keep targeting their own view after another instance is created.
        final LinearLayout view = playerLayout;
        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                TXLivePlayerManager.this.onPlayEvent(view, event, bundle);
            }

            @Override
            public void onNetStatus(Bundle bundle) {
                TXLivePlayerManager.this.onNetStatus(view, bundle);
            }
        });
        mLivePlayers.put(view, mLivePlayer);
        return playerLayout;
    }

    // the view is gone: its player stops playing and is let go
    @Override
    public void onDropViewInstance(LinearLayout view) {
        // stopPlay runs before the map entries are removed because it looks up the player by view.
        super.onDropViewInstance(view);
        stopPlay(view);
        mLivePlayers.remove(view);
        mLiveUrls.remove(view);
    }

    @ReactProp(name = "liveUrl")
    public void setLiveUrl(LinearLayout view, String liveUrl) {
        Log.i(TAG, "setLiveUrl: " + liveUrl);
        // Each liveUrl change turns off hardware decoding and starts RTMP playback immediately, so
        // setting the prop alone is enough to play; the URL is stored afterwards for startPlay.
        mLivePlayers.get(view).enableHardwareDecode(false);
        mLivePlayers.get(view).startPlay(liveUrl, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        mLiveUrls.put(view, liveUrl);
    }

    public void startPlay(View view) {
        Log.i(TAG, "startPlay: ");
        // Replays the URL last set through the liveUrl prop for this view.
        mLivePlayers.get(view).startPlay(mLiveUrls.get(view), TXLivePlayer.PLAY_TYPE_LIVE_RTMP);

    }

    public void stopPlay(View view) {
        Log.i(TAG, "stopPlay: ");
        // true asks the player to also clear the last frame shown.
        mLivePlayers.get(view).stopPlay(true);
    }

    @Override
    public Map<String,Integer> getCommandsMap() {
        return MapBuilder.of("startPlay", COMMAND_START_PLAY,
                "stopPlay", COMMAND_STOP_PLAY);
    }

    /**
     * Both commands act on the player mapped to root; args are not read, and unknown ids are
     * ignored.
     */
    @Override
    public void receiveCommand(LinearLayout root, int commandId, ReadableArray args) {
        Log.i(TAG, "receiveCommand: " + commandId);
        switch (commandId) {
            case COMMAND_START_PLAY:
                startPlay(root);
                break;
            case COMMAND_STOP_PLAY:
                stopPlay(root);
                break;
        }
    }

    /**
     * Returns the name JavaScript uses to request this component.
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
