/*
 * Exposes a live-room SDK to React Native as a native view named RCTTXLiveRoom, so JS can log in,
 * create or enter rooms, hold co-anchor and cross-room PK sessions, send room messages and adjust
 * camera, beauty, filter and background-music settings. JS calls a command by name. getCommandsMap
 * turns that name into a numeric id, and receiveCommand reads the positional arguments and calls
 * one wrapper method, which forwards to the shared MLVBLiveRoom instance. Asynchronous results
 * from SDK callbacks and from this manager's own listener methods go back to JS as "onRCTEvent"
 * events aimed at the root view's id, with string fields cmd, errCode, msg and sometimes data
 * holding a JSON string. Every wrapper relies on the fields that createViewInstance fills, so that
 * method must run before any command or callback.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener;
import com.tencent.liteav.demo.liveroom.MLVBLiveRoom;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.longshop.app.debug.GenerateTestUserSig;
import vip.longshop.app.utils.AndroidUtil;
import vip.longshop.app.utils.FileUtils;
import vip.longshop.app.utils.StringUtil;

/**
 * The view manager also serves as the SDK listener. Room-wide notifications such as anchor or
 * audience entry, messages and PK requests arrive in the override methods at the bottom, and each
 * one is reported through the view currently held in mLiveRoomView.
 */
public class TXLiveRoomManager extends SimpleViewManager<LinearLayout> implements IMLVBLiveRoomListener {
   public static final String TAG = "TXLiveRoomManager";
   /**
    * getName returns this value, so the JS side must use exactly this name to get the view.
    */
   public static final String REACT_CLASS = "RCTTXLiveRoom";

   /**
    * Root view handed back to React. Its id is the target of every event sent from this class. It
    * holds the local video view and one child per remote anchor.
    */
   TXLiveRoomView mLiveRoomView;
   /**
    * Surface used for the camera preview in startLocalPreview and passed to enterRoom.
    * showVideoDebugLog toggles the log overlay on this view alone.
    */
   TXCloudVideoView mLocalVideoView;
   /**
    * Holds only the view made by the latest startRemoteView call. Earlier remote views stay
    * reachable only through their userID tag inside mLiveRoomView.
    */
   TXCloudVideoView mRemoteVideoView;
   /**
    * Application context, used to get the SDK singleton and for resources, assets and file paths.
    * It is not tied to any one activity.
    */
   Context mContext;
   /**
    * Used for every getJSModule call that sends events and for the current activity needed to
    * build video views and to post work to the UI thread.
    */
   ReactContext mReactContext;
   /**
    * Shared SDK instance from sharedInstance. createViewInstance installs this manager as its
    * listener each time it runs.
    */
   MLVBLiveRoom mLiveRoom;

   /**
    * Numeric command ids. getCommandsMap exposes them to JS under string names, and receiveCommand
    * switches on them. Each value must stay unique, because JS sends the id and not the name.
    */
   public static final int COMMAND_LOGIN = 100;
   public static final int COMMAND_START_LOCAL_PREVIEW = 101;
   /**
    * This id is 1011 and sits outside the run of values in the 100s. Any new id must avoid it as
    * well as the others.
    */
   public static final int COMMAND_STOP_LOCAL_PREVIEW = 1011;
   public static final int COMMAND_CREATE_ROOM = 102;
   public static final int COMMAND_ENTER_ROOM = 103;
   public static final int COMMAND_EXIT_ROOM = 104;
   public static final int COMMAND_AUDIENCE_LIST = 105;
   public static final int COMMAND_SEND_ROOM_TEXT_MSG = 106;
   public static final int COMMAND_SEND_ROOM_CUSTOM_MSG = 107;
   public static final int COMMAND_REQUEST_ROOM_PK = 108;
   public static final int COMMAND_RESPONSE_ROOM_PK = 109;
   public static final int COMMAND_START_REMOTE_VIEW = 110;
   public static final int COMMAND_QUIT_ROOM_PK = 111;
   public static final int COMMAND_ROOM_LIST = 112;
   public static final int COMMAND_STOP_REMOTE_VIEW = 113;
   public static final int COMMAND_SHOW_VIDEO_DEBUG_LOG = 114;
   public static final int COMMAND_SWITCH_CAMERA = 115;
   public static final int COMMAND_ENABLE_TORCH = 116;
   public static final int COMMAND_LOGOUT = 117;
   public static final int COMMAND_MUTE_ALL_REMOTE_AUDIO = 118;
   public static final int COMMAND_MUTE_LOCAL_AUDIO = 119;
   public static final int COMMAND_MUTE_REMOTE_AUDIO = 120;
   public static final int COMMAND_PAUSE_BGM = 121;
   public static final int COMMAND_PLAY_BGM = 122;
   public static final int COMMAND_RESUME_BGM = 123;
   public static final int COMMAND_SET_BEAUTY_LEVEL = 124;
   public static final int COMMAND_SET_BEAUTY_STYLE = 125;
   public static final int COMMAND_SET_BGM_PITCH = 126;
   public static final int COMMAND_SET_CAMERA_MUTE_IMAGE = 127;
   public static final int COMMAND_SET_EXPOSURE_COMPENSATION = 128;
   public static final int COMMAND_SET_FILTER = 129;
   public static final int COMMAND_SET_FILTER_CONCENTRATION = 130;
   public static final int COMMAND_SET_MIC_VOLUME_ON_MIXING = 131;
   public static final int COMMAND_SET_REVERB_TYPE = 132;
   public static final int COMMAND_SET_RUDDY_LEVEL = 133;
   public static final int COMMAND_SET_VOICE_CHANGER_TYPE = 134;
   public static final int COMMAND_SET_WATER_MARK = 135;
   public static final int COMMAND_SET_WHITENESS_LEVEL = 136;
   /**
    * Ids pass from 136 to 138 here. No command uses 137.
    */
   public static final int COMMAND_SET_ZOOM = 138;
   public static final int COMMAND_START_SCREEN_CAPTURE = 139;
   public static final int COMMAND_STOP_BGM = 140;
   public static final int COMMAND_STOP_SCREEN_CAPTURE = 141;
   public static final int COMMAND_REQUEST_JOIN_ANCHOR = 142;
   public static final int COMMAND_RESPONSE_JOIN_ANCHOR = 143;
   public static final int COMMAND_JOIN_ANCHOR = 144;
   public static final int COMMAND_QUIT_JOIN_ANCHOR = 145;
   public static final int COMMAND_KICKOUT_JOIN_ANCHOR = 146;

   @Override
   public String getName() {
      // React looks up this view type by the returned name.
      return REACT_CLASS;
   }

   /**
    * Runs once for each RCTTXLiveRoom element that JS mounts. It overwrites the shared fields each
    * time, so after a second mount all events and commands work with the newest root view and its
    * local video view.
    */
   @Override
   protected LinearLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
      Log.i(TAG, "createViewInstance: " + reactContext);
      // Saved before anything else, because every event dispatch and the activity lookup for the
      // video views below go through this context.
      mReactContext = reactContext;
      mContext = reactContext.getApplicationContext();
      // Fetches the process-wide SDK instance and makes this manager its listener. From here on,
      // SDK notifications arrive in the override methods at the end of the class.
      mLiveRoom = MLVBLiveRoom.sharedInstance(mContext);
      mLiveRoom.setListener(this);
      // An empty path makes setCameraMuteImage choose the packaged pause image from AndroidUtil.
      // This must come after mLiveRoom is assigned, because that method calls it.
      setCameraMuteImage("");

      // Root container returned to React. Remote video views are added to it later beside the
      // local one.
      mLiveRoomView = new TXLiveRoomView(reactContext);
      mLiveRoomView.setMinimumHeight(-1);
      mLiveRoomView.setMinimumWidth(-1);

      // The video view is built with the current activity as its context, not with the application
      // context kept in mContext.
      mLocalVideoView = new TXCloudVideoView(mReactContext.getCurrentActivity());
      mLocalVideoView.setLogMargin(12f, 12f, 110, 60f);
      mLocalVideoView.setMinimumHeight(-1);
      mLocalVideoView.setMinimumWidth(-1);
      // Added as the first child and left without a tag, so stopRemoteView, which removes children
      // by userID tag, leaves it in place.
      mLiveRoomView.addView(mLocalVideoView);
      mLocalVideoView.setVisibility(View.VISIBLE);
      Log.i(TAG, "createViewInstance end: " + reactContext);
      return mLiveRoomView;
   }

   /**
    * Registers three bubbling events, each under the same registration name that JS uses as a
    * prop, for example onRCTEvent. Every event sent in this class uses the onRCTEvent name.
    */
   @Nullable
   @Override
   public Map getExportedCustomBubblingEventTypeConstants() {
      return MapBuilder.builder()
         .put("onRCTSuccess", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRCTSuccess")))
         .put("onRCTError", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRCTError")))
         .put("onRCTEvent", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onRCTEvent")))
         .build();
   }

   /**
    * The string keys are the command names JS can call. Each one maps to the constant that
    * receiveCommand switches on, so a new command needs an entry here, a constant and a case
    * there.
    */
   @Nullable
   @Override
   public Map<String, Integer> getCommandsMap() {
      // Starts from an empty map that the puts below fill in. The order of the puts does not
      // matter.
      Map<String, Integer> commands = MapBuilder.of();
      commands.put("login", COMMAND_LOGIN);
      commands.put("startLocalPreview", COMMAND_START_LOCAL_PREVIEW);
      commands.put("stopLocalPreview", COMMAND_STOP_LOCAL_PREVIEW);
      commands.put("createRoom", COMMAND_CREATE_ROOM);
      commands.put("enterRoom", COMMAND_ENTER_ROOM);
      commands.put("exitRoom", COMMAND_EXIT_ROOM);
      commands.put("audienceList", COMMAND_AUDIENCE_LIST);
      commands.put("sendRoomTextMsg", COMMAND_SEND_ROOM_TEXT_MSG);
      commands.put("sendRoomCustomMsg", COMMAND_SEND_ROOM_CUSTOM_MSG);
      commands.put("requestRoomPK", COMMAND_REQUEST_ROOM_PK);
      commands.put("responseRoomPK", COMMAND_RESPONSE_ROOM_PK);
      commands.put("startRemoteView", COMMAND_START_REMOTE_VIEW);
      commands.put("quitRoomPK", COMMAND_QUIT_ROOM_PK);
      commands.put("roomList", COMMAND_ROOM_LIST);
      commands.put("stopRemoteView", COMMAND_STOP_REMOTE_VIEW);
      commands.put("showVideoDebugLog", COMMAND_SHOW_VIDEO_DEBUG_LOG);
      commands.put("switchCamera", COMMAND_SWITCH_CAMERA);
      commands.put("enableTorch", COMMAND_ENABLE_TORCH);
      commands.put("logout", COMMAND_LOGOUT);
      commands.put("muteAllRemoteAudio", COMMAND_MUTE_ALL_REMOTE_AUDIO);
      commands.put("muteLocalAudio", COMMAND_MUTE_LOCAL_AUDIO);
      commands.put("muteRemoteAudio", COMMAND_MUTE_REMOTE_AUDIO);
      commands.put("pauseBGM", COMMAND_PAUSE_BGM);
      commands.put("playBGM", COMMAND_PLAY_BGM);
      commands.put("resumeBGM", COMMAND_RESUME_BGM);
      commands.put("setBeautyLevel", COMMAND_SET_BEAUTY_LEVEL);
      commands.put("setBeautyStyle", COMMAND_SET_BEAUTY_STYLE);
      commands.put("setBGMPitch", COMMAND_SET_BGM_PITCH);
      commands.put("setCameraMuteImage", COMMAND_SET_CAMERA_MUTE_IMAGE);
      commands.put("setExposureCompensation", COMMAND_SET_EXPOSURE_COMPENSATION);
      commands.put("setFilter", COMMAND_SET_FILTER);
      commands.put("setFilterConcentration", COMMAND_SET_FILTER_CONCENTRATION);
      commands.put("setMicVolumeOnMixing", COMMAND_SET_MIC_VOLUME_ON_MIXING);
      commands.put("setReverbType", COMMAND_SET_REVERB_TYPE);
      commands.put("setRuddyLevel", COMMAND_SET_RUDDY_LEVEL);
      commands.put("setVoiceChangerType", COMMAND_SET_VOICE_CHANGER_TYPE);
      commands.put("setWatermark", COMMAND_SET_WATER_MARK);
      commands.put("setWhitenessLevel", COMMAND_SET_WHITENESS_LEVEL);
      commands.put("setZoom", COMMAND_SET_ZOOM);
      commands.put("startScreenCapture", COMMAND_START_SCREEN_CAPTURE);
      commands.put("stopBGM", COMMAND_STOP_BGM);
      commands.put("stopScreenCapture", COMMAND_STOP_SCREEN_CAPTURE);
      commands.put("joinAnchor", COMMAND_JOIN_ANCHOR);
      commands.put("requestJoinAnchor", COMMAND_REQUEST_JOIN_ANCHOR);
      commands.put("responseJoinAnchor", COMMAND_RESPONSE_JOIN_ANCHOR);
      commands.put("quitJoinAnchor", COMMAND_QUIT_JOIN_ANCHOR);
      commands.put("kickoutJoinAnchor", COMMAND_KICKOUT_JOIN_ANCHOR);
      return commands;
   }


   /**
    * JS arguments arrive as a positional array. Commands that read args need a non-null array with
    * values of the right type at each position. Commands with no parameters never touch args. Any
    * id without a case reaches default and is ignored.
    */
   @Override
   public void receiveCommand(@NonNull LinearLayout root, int commandId, @Nullable ReadableArray args) {
      // Logs every command with its raw arguments, which helps match a JS call to the SDK call
      // that follows.
      Log.i(TAG, "receiveCommand: " + commandId + ", args: " + args);
      switch (commandId) {
         case COMMAND_LOGIN://100
            // Argument order is sdkAppId, userId, userName, userAvatar, userSig. An empty userSig
            // makes login generate a signature locally.
            login(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
            break;
         case COMMAND_START_LOCAL_PREVIEW://101
            // The one boolean picks the front camera when true.
            startLocalPreview(args.getBoolean(0));
            break;
         case COMMAND_STOP_LOCAL_PREVIEW://1011
            stopLocalPreview();
            break;
         case COMMAND_CREATE_ROOM://102
            // Arguments are roomId then roomInfo. Success also installs the recording listener
            // inside createRoom.
            createRoom(args.getString(0), args.getString(1));
            break;
         case COMMAND_ENTER_ROOM://103
            enterRoom(args.getString(0));
            break;
         case COMMAND_EXIT_ROOM://104
            exitRoom();
            break;
         case COMMAND_AUDIENCE_LIST://105
            audienceList(args.getString(0));
            break;
         case COMMAND_SEND_ROOM_TEXT_MSG://106
            sendRoomTextMsg(args.getString(0));
            break;
         case COMMAND_SEND_ROOM_CUSTOM_MSG://107
            sendRoomCustomMsg(args.getString(0), args.getString(1));
            break;
         case COMMAND_REQUEST_ROOM_PK://108
            requestRoomPK(args.getString(0));
            break;
         case COMMAND_RESPONSE_ROOM_PK://109
            // Arguments are the requesting user's id, the accept flag and a reason string.
            responseRoomPK(args.getString(0), args.getBoolean(1), args.getString(2));
            break;
         case COMMAND_START_REMOTE_VIEW://110
            // Four strings are passed in order to the AnchorInfo constructor. startRemoteView then
            // tags the new video view with the resulting userID.
            startRemoteView(new AnchorInfo(args.getString(0), args.getString(1), args.getString(2), args.getString(3)));
            break;
         case COMMAND_QUIT_ROOM_PK://111
            quitRoomPK();
            break;
         case COMMAND_ROOM_LIST://112
            // The index and limit integers are forwarded unchanged as the paging window of the
            // room list.
            roomList(args.getInt(0), args.getInt(1));
            break;
         case COMMAND_STOP_REMOTE_VIEW://113
            // To remove the right child, the four strings must give the same userID that was used
            // when startRemoteView was called.
            stopRemoteView(new AnchorInfo(args.getString(0), args.getString(1), args.getString(2), args.getString(3)));
            break;
         case COMMAND_SHOW_VIDEO_DEBUG_LOG://114
            showVideoDebugLog(args.getBoolean(0));
            break;
         case COMMAND_SWITCH_CAMERA://115
            switchCamera();
            break;
         case COMMAND_ENABLE_TORCH://116
            enableTorch(args.getBoolean(0));
            break;
         case COMMAND_LOGOUT://117
            logout();
            break;
         case COMMAND_MUTE_ALL_REMOTE_AUDIO://118
            muteAllRemoteAudio(args.getBoolean(0));
            break;
         case COMMAND_MUTE_LOCAL_AUDIO://119
            muteLocalAudio(args.getBoolean(0));
            break;
         case COMMAND_MUTE_REMOTE_AUDIO://120
            muteRemoteAudio(args.getString(0), args.getBoolean(1));
            break;
         case COMMAND_PAUSE_BGM://121
            pauseBGM();
            break;
         case COMMAND_PLAY_BGM://122
            playBGM(args.getString(0));
            break;
         case COMMAND_RESUME_BGM://123
            resumeBGM();
            break;
         case COMMAND_SET_BEAUTY_LEVEL://124
            setBeautyLevel(args.getInt(0));
            break;
         case COMMAND_SET_BEAUTY_STYLE://125
            setBeautyStyle(args.getInt(0));
            break;
         case COMMAND_SET_BGM_PITCH://126
            // JS numbers arrive as doubles and are cast to float here. The same cast is used for
            // exposure, filter strength and the watermark values.
            setBGMPitch((float)args.getDouble(0));
            break;
         case COMMAND_SET_CAMERA_MUTE_IMAGE://127
            setCameraMuteImage(args.getString(0));
            break;
         case COMMAND_SET_EXPOSURE_COMPENSATION://128
            setExposureCompensation((float)args.getDouble(0));
            break;
         case COMMAND_SET_FILTER://129
            setFilter(args.getString(0));
            break;
         case COMMAND_SET_FILTER_CONCENTRATION://130
            setFilterConcentration((float)args.getDouble(0));
            break;
         case COMMAND_SET_MIC_VOLUME_ON_MIXING://131
            setMicVolumeOnMixing(args.getInt(0));
            break;
         case COMMAND_SET_REVERB_TYPE://132
            setReverbType(args.getInt(0));
            break;
         case COMMAND_SET_RUDDY_LEVEL://133
            setRuddyLevel(args.getInt(0));
            break;
         case COMMAND_SET_VOICE_CHANGER_TYPE://134
            setVoiceChangerType(args.getInt(0));
            break;
         case COMMAND_SET_WATER_MARK://135
            // For example, ["logo", 0.1, 0.1, 0.2] becomes image "logo" with x 0.1f, y 0.1f and
            // scale 0.2f. Since "logo" does not start with http, it is looked up as a drawable
            // resource.
            setWatermark(args.getString(0), (float)args.getDouble(1), (float)args.getDouble(2), (float)args.getDouble(3));
            break;
         case COMMAND_SET_WHITENESS_LEVEL://136
            setWhitenessLevel(args.getInt(0));
            break;
         case COMMAND_SET_ZOOM://138
            // The zoom level is read as an int, so a fractional JS value is reduced to an integer
            // by getInt.
            setZoom(args.getInt(0));
            break;
         case COMMAND_START_SCREEN_CAPTURE://139
            startScreenCapture();
            break;
         case COMMAND_STOP_BGM://140
            stopBGM();
            break;
         case COMMAND_STOP_SCREEN_CAPTURE://141
            stopScreenCapture();
            break;
         case COMMAND_JOIN_ANCHOR://144
            joinAnchor();
            break;
         case COMMAND_QUIT_JOIN_ANCHOR://145
            quitJoinAnchor();
            break;
         case COMMAND_REQUEST_JOIN_ANCHOR://142
            requestJoinAnchor(args.getString(0));
            break;
         case COMMAND_RESPONSE_JOIN_ANCHOR://143
            responseJoinAnchor(args.getString(0), args.getBoolean(1), args.getString(2));
            break;
         case COMMAND_KICKOUT_JOIN_ANCHOR://146
            kickoutJoinAnchor(args.getString(0));
            break;
         default:
            break;
      }
   }

   /**
    * Records to a new file under FileUtils.getDefaultDir and returns the SDK result code. It also
    * reports the outcome to JS as a "startRecord" event carrying that code.
    */
   public int startRecord() {
      String customFolderPath = FileUtils.getDefaultDir(mContext) + File.separator;
      // With currentTimeMillis equal to 1000, the file is <defaultDir>/TXLiveRoomRecord_1000.mp4.
      // The timestamp keeps each recording's name separate.
      String customVideoPath = customFolderPath + "TXLiveRoomRecord_" + System.currentTimeMillis() + ".mp4";

      int ret = mLiveRoom.startRecord(customVideoPath);
      // The real failure code goes into errCode. The msg text is fixed and lists all three failure
      // meanings together: an empty path, a previous recording still running that needs stopRecord
      // first, and pushing not yet started.
      if (ret != 0) {
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "startRecord");
         evt.putString("errCode", "" + ret);
         evt.putString("msg", "-1：videoPath 为空；" +
            "-2：上次录制尚未结束，请先调用 stopRecord；" +
            "-3：推流尚未开始。");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } else {
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "startRecord");
         evt.putString("errCode", "" + ret);
         evt.putString("msg", "成功开始录制");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      }
      // The code is also returned so a Java caller can act on it directly, apart from the event.
      return ret;
   }

   public void stopRecord() {
      // No event is sent here. Completion is reported by onRecordComplete in the listener
      // installed after createRoom succeeds.
      mLiveRoom.stopRecord();
   }

   /**
    * Joins the current anchor as a co-anchor. The outcome reaches JS as cmd "joinAnchor.onSuccess"
    * with errCode "0", or as "joinAnchor.onError" with the SDK code and message.
    */
   public void joinAnchor() {
      mLiveRoom.joinAnchor(new JoinAnchorCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            // Each callback in this class wraps event building and dispatch in try/catch. A
            // failure, for example while building JSON, only prints a stack trace, and JS then
            // receives no event for that outcome.
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "joinAnchor.onError");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            try {

               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "joinAnchor.onSuccess");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   public void responseJoinAnchor(String userID, boolean agree, String reason) {
      // No callback is attached, so no event reports whether the answer was delivered. The
      // requester sees the result through requestJoinAnchor's callbacks.
      mLiveRoom.responseJoinAnchor(userID, agree, reason);
   }

   /**
    * Asks to become a co-anchor. There are four possible results. Accept, reject and timeout all
    * send errCode "0", so JS has to read the cmd suffix (onAccept, onReject, onTimeOut) to tell
    * them apart. Only onError carries a real code.
    */
   public void requestJoinAnchor(String reason) {
      mLiveRoom.requestJoinAnchor(reason, new RequestJoinAnchorCallback() {
         @Override
         public void onAccept() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestJoinAnchor.onAccept");
               evt.putString("errCode", "0");
               evt.putString("msg", "onAccept");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onReject(String reason) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestJoinAnchor.onReject");
               evt.putString("errCode", "0");
               // The rejecting side's reason goes into msg as it was given.
               evt.putString("msg", reason);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onTimeOut() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestJoinAnchor.onTimeOut");
               evt.putString("errCode", "0");
               evt.putString("msg", "onTimeOut");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestJoinAnchor.onError");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Leaves co-anchor mode and reports "quitJoinAnchor.onSuccess" or "quitJoinAnchor.onError" in
    * the same shape as joinAnchor.
    */
   public void quitJoinAnchor() {
      mLiveRoom.quitJoinAnchor(new QuitAnchorCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "quitJoinAnchor.onError");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            try {

               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "quitJoinAnchor.onSuccess");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   public void kickoutJoinAnchor(String userID) {
      // No callback is attached. The removed user's side is told through the onKickoutJoinAnchor
      // listener method.
      mLiveRoom.kickoutJoinAnchor(userID);
   }

   /**
    * The methods from here to stopScreenCapture forward straight to the SDK. They send no event,
    * so JS gets no confirmation of these calls.
    */
   public void logout() {
      mLiveRoom.logout();
   }

   public void switchCamera() {
      mLiveRoom.switchCamera();
   }

   public void enableTorch(boolean enable) {
      mLiveRoom.enableTorch(enable);
   }

   public void setZoom(int level) {
      mLiveRoom.setZoom(level);
   }

   public void startScreenCapture() {
      mLiveRoom.startScreenCapture();
   }

   public void stopScreenCapture() {
      mLiveRoom.stopScreenCapture();
   }

   /**
    * Accepts three kinds of input. An empty string selects the packaged pause image, a value
    * starting with http is downloaded, and anything else is read as a file path.
    */
   public void setCameraMuteImage(String imgFile) {
      Bitmap bitmap;

      // isEmpty is called on imgFile directly, so imgFile must not be null. createViewInstance
      // passes an empty string to select the default image.
      if (imgFile.isEmpty()) {
         bitmap = AndroidUtil.getPausePublishImg(mContext);
      } else if (imgFile.startsWith("http")) {
         // The http check also matches https. The image loads asynchronously, and the callback
         // hands whatever bitmap it gets straight to the SDK. The early return skips the
         // synchronous set below.
         StringUtil.loadWebImage(imgFile, mLiveRoom::setCameraMuteImage);
         return;
      } else {
         // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
         // and that null is then passed to the SDK unchanged.
         bitmap = BitmapFactory.decodeFile(imgFile);
      }

      mLiveRoom.setCameraMuteImage(bitmap);
   }

   public void muteLocalAudio(boolean mute) {
      mLiveRoom.muteLocalAudio(mute);
   }

   public void muteRemoteAudio(String userID, boolean mute) {
      mLiveRoom.muteRemoteAudio(userID, mute);
   }

   public void muteAllRemoteAudio(boolean mute) {
      mLiveRoom.muteAllRemoteAudio(mute);
   }

   /**
    * The four beauty setters that follow go through the SDK's beauty manager and not through
    * mLiveRoom itself. Values are passed on without range checks.
    */
   public void setBeautyStyle(int style) {
      mLiveRoom.getBeautyManager().setBeautyStyle(style);
   }

   public void setBeautyLevel(int level) {
      mLiveRoom.getBeautyManager().setBeautyLevel(level);
   }

   public void setWhitenessLevel(int level) {
      mLiveRoom.getBeautyManager().setWhitenessLevel(level);
   }

   public void setRuddyLevel(int level) {
      mLiveRoom.getBeautyManager().setRuddyLevel(level);

   }

   /**
    * A value starting with http is downloaded and applied through mLiveRoom.setFilter. Any other
    * value is taken as a short name for a packaged drawable and applied through the beauty
    * manager. Both paths then set the filter strength to 0.6.
    */
   public void setFilter(String imgFile) {
      Bitmap bitmap;
      Log.i(TAG, "setFilter.imgFile " + imgFile);
      if (imgFile.startsWith("http")) {
         StringUtil.loadWebImage(imgFile, webBitmap -> {
            // A failed download delivers no bitmap. In that case the filter and strength stay as
            // they were.
            if (webBitmap == null) return;
            Log.i(TAG, "setFilter.bitmap " + webBitmap.getByteCount());
            mLiveRoom.setFilter(webBitmap);
            // Because of this reset, a setFilterConcentration call made before setFilter is
            // overridden. For example, a strength of 0.3 becomes 0.6 once the new filter image
            // arrives.
            mLiveRoom.getBeautyManager().setFilterStrength(0.6f);
         });
      } else {
         Resources res = mContext.getResources();
         String packName = mContext.getPackageName();
         // The name gets the prefix "filter_", so the argument "abc" looks for the drawable
         // filter_abc. getIdentifier returns 0 when no such drawable exists.
         int filterRes = res.getIdentifier("filter_" + imgFile, "drawable", packName);
         bitmap = BitmapFactory.decodeResource(res, filterRes);
         // When nothing decodes, the method returns without changing the filter or its strength.
         if (bitmap == null) return;
         Log.i(TAG, "setFilter.bitmap " + bitmap.getRowBytes() + ", " + bitmap.getByteCount());
         mLiveRoom.getBeautyManager().setFilter(bitmap);
         mLiveRoom.getBeautyManager().setFilterStrength(0.6f);
      }
   }

   public void setFilterConcentration(float concentration) {
      // Sets only the strength of the current filter. A later setFilter resets it to 0.6.
      mLiveRoom.getBeautyManager().setFilterStrength(concentration);
   }

   /**
    * x, y and scale are passed to the SDK unchanged. A value starting with http is downloaded
    * first. Any other value is taken as a drawable name with no prefix, unlike setFilter.
    */
   public void setWatermark(String image, float x, float y, float scale) {
      Bitmap logoBitmap;
      if (image.startsWith("http")) {
         StringUtil.loadWebImage(image, webBitmap -> mLiveRoom.setWatermark(webBitmap, x, y, scale));
      } else {
         Resources res = mContext.getResources();
         // The drawable is looked up by its exact name in this app's package. For example, "logo"
         // resolves to the drawable named logo.
         int drawableId = res.getIdentifier(image, "drawable", mContext.getPackageName());
         logoBitmap = BitmapFactory.decodeResource(res, drawableId);
         mLiveRoom.setWatermark(logoBitmap, x, y, scale);
      }
   }

   public void setGreenScreenFile(String videoFile) {
      // The path is forwarded as given, with no asset copy or existence check.
      mLiveRoom.setGreenScreenFile(videoFile);
   }

   public void setExposureCompensation(float value) {
      mLiveRoom.setExposureCompensation(value);
   }

   /**
    * A name that does not start with http is treated as a packaged asset "<name>.mp3" and played
    * from a copy in app-specific external storage. A URL is passed to the SDK as is. The SDK's
    * boolean result is returned, but receiveCommand drops it.
    */
   public boolean playBGM(String name) {
      if (!name.startsWith("http")) {
         // For example, "song" becomes <externalFilesDir>/TxLiveRoom/song.mp3. getBGMDuration
         // builds the same path, so both methods refer to the same file.
         String filePath = mContext.getExternalFilesDir(null).getAbsolutePath() + "/TxLiveRoom/" + name + ".mp3";
         // The asset is copied only the first time. Later calls reuse the existing file, so a
         // changed asset with the same name is not copied again while the old copy is present.
         if (!new File(filePath).exists()) {
            FileUtils.copyFilesFromAssets(mContext, name + ".mp3", filePath);
         }
         return mLiveRoom.playBGM(filePath);
      }
      return mLiveRoom.playBGM(name);
   }

   public void stopBGM() {
      mLiveRoom.stopBGM();
   }

   public void pauseBGM() {
      mLiveRoom.pauseBGM();
   }

   public void resumeBGM() {
      mLiveRoom.resumeBGM();
   }

   /**
    * Uses the same name-to-path rule and copy-on-first-use as playBGM, so the duration can be read
    * before the track has ever been played.
    */
   public int getBGMDuration(String name) {
      if (!name.startsWith("http")) {
         String filePath = mContext.getExternalFilesDir(null).getAbsolutePath() + "/TxLiveRoom/" + name + ".mp3";
         if (!new File(filePath).exists()) {
            FileUtils.copyFilesFromAssets(mContext, name + ".mp3", filePath);
         }
         return mLiveRoom.getBGMDuration(filePath);
      }
      return mLiveRoom.getBGMDuration(name);
   }

   public void setMicVolumeOnMixing(int volume) {
      mLiveRoom.setMicVolumeOnMixing(volume);
   }

   public void setReverbType(int reverbType) {
      mLiveRoom.setReverbType(reverbType);
   }

   public void setVoiceChangerType(int type) {
      mLiveRoom.setVoiceChangerType(type);
   }

   public void setBGMPitch(float pitch) {
      mLiveRoom.setBGMPitch(pitch);
   }

   public void showVideoDebugLog(boolean isShow) {
      // Changes the log overlay on the local view only. Each remote view turns its own overlay on
      // when startRemoteView creates it.
      mLocalVideoView.showLog(isShow);
   }

   /**
    * The SDK call is posted to the UI thread through the current activity. It runs after this
    * method has returned, not during it.
    */
   public void stopLocalPreview() {
     mReactContext.getCurrentActivity().runOnUiThread(new Runnable() {
       @Override
       public void run() {
         mLiveRoom.stopLocalPreview();
       }
     });
   }

   /**
    * The SDK stop and the view removal are both posted to the UI thread. They run in this order,
    * so playback stops before its view is detached.
    */
   public void stopRemoteView(final AnchorInfo anchorInfo) {
      mReactContext.getCurrentActivity().runOnUiThread(new Runnable() {
         @Override
         public void run() {
            mLiveRoom.stopRemoteView(anchorInfo);
            // Finds the child whose tag equals the anchor's userID, as set in startRemoteView.
            // Views for other anchors and the untagged local view stay in place.
            mLiveRoomView.removeView(mLiveRoomView.findViewWithTag(anchorInfo.userID));
         }
      });
   }

   /**
    * Success and failure share cmd "quitRoomPK". JS tells them apart by errCode, which is "0" with
    * msg "successful" on success.
    */
   public void quitRoomPK() {
      mLiveRoom.quitRoomPK(new QuitRoomPKCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "quitRoomPK");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            try {

               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "quitRoomPK");
               evt.putString("errCode", "0");
               evt.putString("msg", "successful");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Makes a new video view for each call, tags it with the anchor's userID, adds it to the root
    * and then starts playback into it. Calling again for the same userID adds another view with
    * the same tag.
    */
   public void startRemoteView(AnchorInfo anchorInfo) {
      mRemoteVideoView = new TXCloudVideoView(mReactContext.getCurrentActivity());
      mRemoteVideoView.setLogMargin(12f, 12f, 110, 60f);
      // Remote views always start with the debug overlay on. showVideoDebugLog does not reach
      // them.
      mRemoteVideoView.showLog(true);
      mRemoteVideoView.setMinimumHeight(-1);
      mRemoteVideoView.setMinimumWidth(-1);
      // This tag is the only link stopRemoteView has to the view, because mRemoteVideoView keeps
      // just the latest one.
      mRemoteVideoView.setTag(anchorInfo.userID);
      mLiveRoomView.addView(mRemoteVideoView);
      mLiveRoom.startRemoteView(anchorInfo, mRemoteVideoView, new PlayCallback() {
         @Override
         public void onBegin() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "startRemoteView.onBegin");
               evt.putString("msg", "onBegin");
               evt.putString("errCode", "0");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "startRemoteView.onError");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         // The integer event code passed to this callback does not go into the payload. errCode is
         // always "0", and only the bundle's contents reach JS, as the JSON string in data.
         @Override
         public void onEvent(int errorCode, Bundle bundle) {
            try {
               JSONObject params = StringUtil.bundleToJson(bundle);
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "startRemoteView.onEvent");
               evt.putString("errCode", "0");
               evt.putString("msg", "onEvent");
               evt.putString("data", params.toString());
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   public void responseRoomPK(String userId, boolean agree, String reason) {
      // No callback is attached, so no event confirms the answer. The requesting side learns the
      // result through requestRoomPK.
      mLiveRoom.responseRoomPK(userId, agree, reason);
   }

   /**
    * Sends a PK request to another anchor. An accept carries the peer's details, while reject and
    * timeout send errCode "0" the same way as requestJoinAnchor.
    */
   public void requestRoomPK(String userID) {
      mLiveRoom.requestRoomPK(userID, new RequestRoomPKCallback() {
         @Override
         public void onAccept(AnchorInfo anchorInfo) {
            try {
               // The data JSON has keys userID, userName, accelerateURL and userAvatar. This is
               // the same shape the listener methods use for anchors.
               JSONObject item = new JSONObject()
                  .put("userID", anchorInfo.userID)
                  .put("userName", anchorInfo.userName)
                  .put("accelerateURL", anchorInfo.accelerateURL)
                  .put("userAvatar", anchorInfo.userAvatar);

               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestRoomPK.onAccept");
               evt.putString("data", item.toString());
               evt.putString("msg", "onAccept");
               evt.putString("errCode", "0");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onReject(String reason) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestRoomPK.onReject");
               evt.putString("errCode", "0");
               evt.putString("msg", reason);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onTimeOut() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestRoomPK.onTimeOut");
               evt.putString("errCode", "0");
               evt.putString("msg", "onTimeOut");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "requestRoomPK.onError");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * The cmd parameter is the custom command delivered to other members, not the event name. Both
    * outcomes of this call are reported with cmd "sendRoomCustomMsg".
    */
   public void sendRoomCustomMsg(String cmd, String message) {
      mLiveRoom.sendRoomCustomMsg(cmd, message, new SendRoomCustomMsgCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "sendRoomCustomMsg");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "sendRoomCustomMsg");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Both outcomes use cmd "sendRoomTextMsg". JS tells them apart by errCode.
    */
   public void sendRoomTextMsg(String message) {
      mLiveRoom.sendRoomTextMsg(message, new SendRoomTextMsgCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "sendRoomTextMsg");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "sendRoomTextMsg");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * roomId appears only in the log line. The SDK's getAudienceList call takes no room id.
    */
   public void audienceList(String roomId) {
      Log.i(TAG, "audienceList: " + roomId);
      mLiveRoom.getAudienceList(new GetAudienceListCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            Log.i(TAG, "audienceList: onError " + errorCode + ", " + errorMsg);
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "audienceList");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
               Log.e(TAG, "audienceList: onError " + e.getMessage());
            }
         }

         @Override
         public void onSuccess(ArrayList<AudienceInfo> list) {
            try {
               Log.i(TAG, "audienceList: onSuccess " + list);
               // Builds a JSON array of objects with userID, userName, userAvatar and userInfo. An
               // empty list gives "[]". A null list throws inside the try, so only the error log
               // runs and JS gets no event.
               JSONArray items = new JSONArray();
               for (AudienceInfo info :
                 list) {
                  JSONObject item = new JSONObject()
                    .put("userID", info.userID)
                    .put("userName", info.userName)
                    .put("userAvatar", info.userAvatar)
                    .put("userInfo", info.userInfo);
                  items.put(item);
               }
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "audienceList");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               evt.putString("data", items.toString());
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               Log.e(TAG, "audienceList: onSuccess " + e.getMessage());
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Both outcomes use cmd "exitRoom", with errCode "0" on success.
    */
   public void exitRoom() {
      mLiveRoom.exitRoom(new ExitRoomCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "exitRoom");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "exitRoom");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * front picks the front camera when true. The preview renders into mLocalVideoView, the same
    * view enterRoom uses.
    */
   public void startLocalPreview(boolean front) {
      Log.i(TAG, "startLocalPreview: " + front);
      mLiveRoom.startLocalPreview(front, mLocalVideoView);
   }

   /**
    * index and limit are forwarded unchanged as the paging window. The result is sent as cmd
    * "roomList", with the room array as a JSON string in data.
    */
   public void roomList(int index, int limit) {
      mLiveRoom.getRoomList(index, limit, new GetRoomListCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            Log.e(TAG, "getRoomList.onError: " + errorCode + ", " + errorMsg);
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "roomList");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess(ArrayList<RoomInfo> list) {
            try {
               JSONArray items = new JSONArray();
               for (RoomInfo info :
                 list) {
                  // A room with no pushers, or a null list, gives an empty array, and the same
                  // holds for audiences below.
                  JSONArray pushers = new JSONArray();
                  if (info.pushers != null) {
                     for (AnchorInfo pusher :
                       info.pushers) {
                        JSONObject pusherItem = new JSONObject()
                          .put("userID", pusher.userID)
                          .put("userName", pusher.userName)
                          .put("accelerateURL", pusher.accelerateURL)
                          .put("userAvatar", pusher.userAvatar);
                        pushers.put(pusherItem);
                     }
                  }

                  JSONArray audiences = new JSONArray();
                  if (info.audiences != null) {
                     for (RoomInfo.Audience audience :
                       info.audiences) {
                        JSONObject audienceItem = new JSONObject()
                          .put("userID", audience.userID)
                          .put("userName", audience.userName)
                          .put("userInfo", audience.userInfo)
                          .put("userAvatar", audience.userAvatar);
                        audiences.put(audienceItem);
                     }
                  }

                  // pushers and audiences are stored as JSON strings inside each room object, not
                  // as nested arrays. JS has to parse data, then parse each room's pushers and
                  // audiences strings again. audienceCount stays a number.
                  JSONObject item = new JSONObject()
                    .put("roomID", info.roomID)
                    .put("roomInfo", info.roomInfo)
                    .put("roomName", info.roomName)
                    .put("mixedPlayURL", info.mixedPlayURL)
                    .put("audienceCount", info.audienceCount)
                    .put("pushers", pushers.toString())
                    .put("audiences", audiences.toString())
                    .put("roomCreator", info.roomCreator);
                  items.put(item);
               }

               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "roomList");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               evt.putString("data", items.toString());
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   public void enterRoom(String roomId) {
      // The room's video is rendered into mLocalVideoView, the same view used for the local
      // preview. Both outcomes use cmd "enterRoom".
      mLiveRoom.enterRoom(roomId, mLocalVideoView, new EnterRoomCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "enterRoom");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "enterRoom");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   public void login(int sdkAppId, String userId, String userName, String userAvatar, String userSig) {
      // Without a signature from the caller, generate a test one locally
      userSig = userSig.isEmpty() ? GenerateTestUserSig.genTestUserSig(userId, 0, 604800, "YOUR_SECRET_KEY"): userSig;
      // Built after the signature has been resolved, so the SDK always receives a non-empty value
      // from either the caller or the local generator.
      LoginInfo info = new LoginInfo(sdkAppId, userId, userName, userAvatar, userSig);

      // On success JS gets cmd "login" with errCode "0". On failure it gets the SDK code and
      // message, which are also written to the error log.
      mLiveRoom.login(info, new LoginCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            Log.e(TAG, "login.onError: " + errorCode + ", " + errorMsg);
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "login");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess() {
            Log.e(TAG, "login.onSuccess: ");
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "login");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Creates a room under roomId with roomInfo. On success it also installs the recording
    * listener, so record progress and completion reach JS only after a createRoom in this manager
    * has succeeded.
    */
   public void createRoom(String roomId, String roomInfo) {
      mLiveRoom.createRoom(roomId, roomInfo, new CreateRoomCallback() {
         @Override
         public void onError(int errorCode, String errorMsg) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "createRoom");
               evt.putString("errCode", errorCode + "");
               evt.putString("msg", errorMsg);
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onSuccess(String s) {
            try {
               WritableMap evt = Arguments.createMap();
               evt.putString("cmd", "createRoom");
               evt.putString("errCode", "0");
               evt.putString("msg", "onSuccess");
               // The listener is installed before the success event is sent, so it is in place by
               // the time JS hears "createRoom". The room id string passed to onSuccess is not
               // forwarded.
               mLiveRoom.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                  @Override
                  public void onRecordEvent(int event, Bundle bundle) {
                     try {
                        JSONObject params = new JSONObject();
                        // Copies every key of the record bundle into a JSON object. A null or
                        // empty bundle gives "{}".
                        if (bundle != null && bundle.keySet() != null) {
                           for (String key :
                             bundle.keySet()) {
                              params.put(key, bundle.get(key));
                           }
                        }
                        WritableMap evt = Arguments.createMap();
                        evt.putString("cmd", "onRecordEvent");
                        // errCode here holds the SDK's record event code, not an error status.
                        evt.putString("errCode", event + "");
                        evt.putString("msg", "onRecordEvent");
                        evt.putString("data", params.toString());
                        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }

                  @Override
                  public void onRecordProgress(long milliSecond) {
                     try {
                        WritableMap evt = Arguments.createMap();
                        evt.putString("cmd", "onRecordProgress");
                        evt.putString("errCode", "0");
                        // Elapsed recording time in milliseconds goes into msg as text, so 1500 ms
                        // arrives as "1500".
                        evt.putString("msg", milliSecond + "");
                        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }

                  @Override
                  public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                     try {
                        WritableMap evt = Arguments.createMap();
                        evt.putString("cmd", "onRecordComplete");
                        evt.putString("errCode", "0");
                        evt.putString("msg", "onRecordComplete");
                        // The record result object is turned into JSON by StringUtil.toJsonString
                        // and sent in data.
                        evt.putString("data", StringUtil.toJsonString(result));
                        mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               });
               // The success event for createRoom is sent only after the listener has been set. If
               // setting it throws, the catch skips this dispatch.
               mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
   }

   /**
    * Room-wide SDK error. The code and message are forwarded, but the extra bundle is not.
    */
   @Override
   public void onError(int errCode, String errMsg, Bundle bundle) {
      try {
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onError");
         evt.putString("errCode", errCode + "");
         evt.putString("msg", errMsg);
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
      try {
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onWarning");
         evt.putString("errCode", warningCode + "");
         evt.putString("msg", warningMsg);
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Each SDK debug line becomes a separate bridge event, so heavy logging produces many events.
    */
   @Override
   public void onDebugLog(String log) {
      try {
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onDebugLog");
         evt.putString("errCode", "0");
         evt.putString("msg", log);
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onRoomDestroy(String roomID) {
      try {
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onRoomDestroy");
         evt.putString("errCode", "0");
         evt.putString("msg", roomID);
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The data JSON uses the same four anchor keys as requestRoomPK.onAccept. The fixed msg text is
    * shared with several other callbacks, so JS should rely on cmd.
    */
   @Override
   public void onAnchorEnter(AnchorInfo anchorInfo) {
      try {
         JSONObject item = new JSONObject()
          .put("userID", anchorInfo.userID)
          .put("userName", anchorInfo.userName)
          .put("accelerateURL", anchorInfo.accelerateURL)
          .put("userAvatar", anchorInfo.userAvatar);

         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onAnchorEnter");
         evt.putString("data", item.toString());
         evt.putString("msg", "onAccept");
         evt.putString("errCode", "0");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reports a departing anchor in the same shape as onAnchorEnter. The remote view, if any, is
    * left in place until stopRemoteView is called.
    */
   @Override
   public void onAnchorExit(AnchorInfo anchorInfo) {
      try {
         JSONObject item = new JSONObject().put("userID", anchorInfo.userID)
           .put("userName", anchorInfo.userName)
           .put("accelerateURL", anchorInfo.accelerateURL)
           .put("userAvatar", anchorInfo.userAvatar);

         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onAnchorExit");
         evt.putString("data", item.toString());
         evt.putString("msg", "onAccept");
         evt.putString("errCode", "0");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The data JSON has keys userID, userName, userAvatar and userInfo, the same shape audienceList
    * produces for each entry.
    */
   @Override
   public void onAudienceEnter(AudienceInfo audienceInfo) {
      try {
         JSONObject item = new JSONObject()
           .put("userID", audienceInfo.userID)
           .put("userName", audienceInfo.userName)
           .put("userAvatar", audienceInfo.userAvatar)
           .put("userInfo", audienceInfo.userInfo);
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onAudienceEnter");
         evt.putString("errCode", "0");
         evt.putString("msg", "onAudienceEnter");
         evt.putString("data", item.toString());
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Uses the same payload shape as onAudienceEnter, under cmd "onAudienceExit".
    */
   @Override
   public void onAudienceExit(AudienceInfo audienceInfo) {
      try {
         JSONObject item = new JSONObject()
           .put("userID", audienceInfo.userID)
           .put("userName", audienceInfo.userName)
           .put("userAvatar", audienceInfo.userAvatar)
           .put("userInfo", audienceInfo.userInfo);
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onAudienceExit");
         evt.putString("errCode", "0");
         evt.putString("msg", "onAudienceExit");
         evt.putString("data", item.toString());
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Someone is asking to become a co-anchor. Their details are in data and their reason in msg.
    * The answer goes back through responseJoinAnchor with the userID from data.
    */
   @Override
   public void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason) {
      try {

         JSONObject item = new JSONObject()
          .put("userID", anchorInfo.userID)
          .put("userName", anchorInfo.userName)
          .put("accelerateURL", anchorInfo.accelerateURL)
          .put("userAvatar", anchorInfo.userAvatar);

         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onRequestJoinAnchor");
         evt.putString("data", item.toString());
         evt.putString("msg", reason);
         evt.putString("errCode", "0");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * This user has been removed from co-anchor mode. The event carries no details, so msg is
    * empty.
    */
   @Override
   public void onKickoutJoinAnchor() {
      try {
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onKickoutJoinAnchor");
         evt.putString("errCode", "0");
         evt.putString("msg", "");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Another anchor is requesting a PK session. Their details are in data, and JS answers through
    * responseRoomPK with that userID.
    */
   @Override
   public void onRequestRoomPK(AnchorInfo anchorInfo) {
      try {
         JSONObject item = new JSONObject()
          .put("userID", anchorInfo.userID)
          .put("userName", anchorInfo.userName)
          .put("accelerateURL", anchorInfo.accelerateURL)
          .put("userAvatar", anchorInfo.userAvatar);
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onRequestRoomPK");
         evt.putString("data", item.toString());
         evt.putString("msg", "onAccept");
         evt.putString("errCode", "0");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The other anchor has left the PK session. Their details come in the same four-key shape as
    * the PK request.
    */
   @Override
   public void onQuitRoomPK(AnchorInfo anchorInfo) {
      try {
         JSONObject item = new JSONObject().put("userID", anchorInfo.userID)
           .put("userName", anchorInfo.userName)
           .put("accelerateURL", anchorInfo.accelerateURL)
           .put("userAvatar", anchorInfo.userAvatar);
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onQuitRoomPK");
         evt.putString("data", item.toString());
         evt.putString("msg", "onAccept");
         evt.putString("errCode", "0");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The message text is sent twice, in msg and inside data along with the sender's details and
    * roomID.
    */
   @Override
   public void onRecvRoomTextMsg(String roomId, String userId, String userName, String userAvatar, String message) {
      try {
         JSONObject item = new JSONObject().put("userID", userId)
           .put("userName", userName)
           .put("roomID", roomId)
           .put("message", message)
           .put("userAvatar", userAvatar);
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onRecvRoomTextMsg");
         evt.putString("data", item.toString());
         evt.putString("msg", message);
         evt.putString("errCode", "0");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The sender's custom command sits in data under "cmd", apart from the event's own cmd
    * "onRecvRoomCustomMsg". The message body is also copied into msg.
    */
   @Override
   public void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmd, String message) {
      try {
         JSONObject item = new JSONObject()
          .put("userID", userId)
          .put("userName", userName)
          .put("roomID", roomId)
          .put("userAvatar", userAvatar)
          .put("message", message)
          .put("cmd", cmd);
         WritableMap evt = Arguments.createMap();
         evt.putString("cmd", "onRecvRoomCustomMsg");
         evt.putString("data", item.toString());
         evt.putString("msg", message);
         evt.putString("errCode", "0");
         mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLiveRoomView.getId(), "onRCTEvent", evt);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

}
