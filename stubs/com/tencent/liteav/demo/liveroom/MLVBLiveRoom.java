/*
 * Stand-in for the MLVB live-room component's MLVBLiveRoom (com.tencent.liteav.demo.liveroom, not served here).
 * The room service is kept in memory: rooms (id, info, name, creator, pushers, audience), who is logged in and in
 * which room, join-anchor requests; room messages need the room. Publishing (createRoom,
 * joinAnchor) needs the live licence of TXLiveBase, which is always refused here, so only the audience side gets
 * through. A room's stream and a remote view are played by TXLivePlayer; BGM and recording are plain state, and
 * camera, sound and beauty settings are only logged, as nothing here renders or mixes. What other users and the
 * server do (a room of another anchor, a message, a request or its answer) comes in through the members at the
 * end, as the room service would deliver it.
 */
package com.tencent.liteav.demo.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.demo.liveroom.IMLVBLiveRoomListener.*;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.LoginInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.zip.Inflater;

public class MLVBLiveRoom {
    private static final String TAG = "MLVBLiveRoom";
    private static final int ERR_NOT_LOGIN = -1, ERR_NOT_IN_ROOM = -2, ERR_NOT_ANCHOR = -3, ERR_PARAM = -4,
        ERR_LICENCE = -5, ERR_PLAY = -6;
    private static final String[] ERR_MSG = {"", "not logged in", "not in a room", "not an anchor", "invalid parameter",
        "live licence is not valid", "play failed"};
    private static final int WARN_NOT_PLAYING = 1;
    private static final long REQUEST_TIMEOUT = 10000;
    private static MLVBLiveRoom sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IMLVBLiveRoomListener mListener;
    // the room service
    private final Map<String, RoomInfo> mRooms = new LinkedHashMap<>();
    private LoginInfo mSelf;
    private String mRoomID;
    private boolean mPublishing;
    private TXLivePlayer mRoomPlayer;
    private final Map<String, TXLivePlayer> mRemotePlayers = new HashMap<>();
    // my requests, waiting for an answer
    private RequestJoinAnchorCallback mJoinRequest;
    private boolean mJoinAccepted;
    // camera, BGM, recording
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private boolean mFrontCamera = true;
    private String mBGM, mRecordPath;
    private TXRecordCommon.ITXVideoRecordListener mRecordListener;

    private MLVBLiveRoom(Context context) {
        mContext = context;
    }

    /** One instance for the application (a new application starts with an empty room service). */
    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) sInstance = new MLVBLiveRoom(app);
        return sInstance;
    }

    public void setListener(IMLVBLiveRoomListener listener) {
        mListener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public void login(LoginInfo info, LoginCallback callback) {
        String err = checkUserSig(info);
        if (err != null) {
            callback.onError(ERR_PARAM, err);
            return;
        }
        if (mSelf != null) logout();
        mSelf = info;
        debugLog("login " + info.userID);
        callback.onSuccess();
    }

    public void logout() {
        if (mSelf == null) return;
        if (mRoomID != null) leaveRoom();
        debugLog("logout " + mSelf.userID);
        mSelf = null;
    }

    public void getRoomList(int index, int count, GetRoomListCallback callback) {
        if (failed(check(false, false), callback::onError)) return;
        ArrayList<RoomInfo> rooms = new ArrayList<>(mRooms.values());
        int from = Math.max(0, Math.min(index, rooms.size()));
        callback.onSuccess(new ArrayList<>(rooms.subList(from, Math.max(from, Math.min(rooms.size(), from + count)))));
    }

    public void createRoom(String roomID, String roomInfo, CreateRoomCallback callback) {
        int err = check(false, false);
        if (err == 0 && !TXLiveBase.getInstance().isLicenceValid()) err = ERR_LICENCE;
        if (failed(err, callback::onError)) return;
        String id = TextUtils.isEmpty(roomID) ? mSelf.userID + "_" + System.currentTimeMillis() : roomID;
        if (mRoomID != null || mRooms.containsKey(id)) {
            callback.onError(ERR_PARAM, mRoomID != null ? "already in room " + mRoomID : "room " + id + " exists");
            return;
        }
        addRoom(id, roomInfo, roomInfo, new AnchorInfo(mSelf.userID, mSelf.userName, mSelf.userAvatar, ""));
        mRoomID = id;
        mPublishing = true;
        callback.onSuccess(id);
    }

    public void enterRoom(String roomID, TXCloudVideoView view, EnterRoomCallback callback) {
        if (failed(check(false, false), callback::onError)) return;
        RoomInfo room = mRooms.get(roomID);
        if (room == null || mRoomID != null) {
            callback.onError(ERR_PARAM, room == null ? "no room " + roomID : "already in room " + mRoomID);
            return;
        }
        TXLivePlayer player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        int ret = player.startPlay(room.mixedPlayURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        if (ret != 0) {
            callback.onError(ERR_PLAY, "can't play " + room.mixedPlayURL + ": " + ret);
            return;
        }
        mRoomPlayer = player;
        addAudience(roomID, new AudienceInfo(mSelf.userID, mSelf.userName, mSelf.userAvatar, null));
        mRoomID = roomID;
        debugLog("enterRoom " + roomID);
        callback.onSuccess();
    }

    public void exitRoom(ExitRoomCallback callback) {
        if (failed(check(true, false), callback::onError)) return;
        leaveRoom();
        callback.onSuccess();
    }

    public void getAudienceList(GetAudienceListCallback callback) {
        if (failed(check(true, false), callback::onError)) return;
        ArrayList<AudienceInfo> list = new ArrayList<>();
        for (RoomInfo.Audience a : mRooms.get(mRoomID).audiences) {
            list.add(new AudienceInfo(a.userID, a.userName, a.userAvatar, a.userInfo));
        }
        callback.onSuccess(list);
    }

    public void sendRoomTextMsg(String message, SendRoomTextMsgCallback callback) {
        if (failed(check(true, false), callback::onError)) return;
        // Succeeds without sending anything, so no other member of the room ever gets this text,
        // unlike MLVBLiveRoom, which posts it to the room's IM group.
        callback.onSuccess();
    }

    public void sendRoomCustomMsg(String cmd, String message, SendRoomCustomMsgCallback callback) {
        if (failed(check(true, false), callback::onError)) return;
        // Likewise nothing reaches the room here, whereas MLVBLiveRoom posts cmd and message to
        // the room's IM group as a custom message.
        callback.onSuccess();
    }

    // joining the anchor (link mic), audience side: the room's anchor answers, or the request times out
    public void requestJoinAnchor(String reason, final RequestJoinAnchorCallback callback) {
        if (failed(check(true, false), callback::onError)) return;
        mJoinRequest = callback;
        mJoinAccepted = false;
        mHandler.postDelayed(() -> {
            if (mJoinRequest != callback) return;
            mJoinRequest = null;
            callback.onTimeOut();
        }, REQUEST_TIMEOUT);
    }

    public void joinAnchor(JoinAnchorCallback callback) {
        int err = check(true, false);
        if (err == 0 && !TXLiveBase.getInstance().isLicenceValid()) err = ERR_LICENCE;
        if (failed(err, callback::onError)) return;
        mPublishing = true;
        mRooms.get(mRoomID).pushers.add(new AnchorInfo(mSelf.userID, mSelf.userName, mSelf.userAvatar, ""));
        callback.onSuccess();
    }

    public void quitJoinAnchor(QuitAnchorCallback callback) {
        if (failed(check(true, false), callback::onError)) return;
        if (!isAnchor()) {
            mPublishing = false;
            takeAnchor(mRooms.get(mRoomID), mSelf.userID);
        }
        mJoinAccepted = false;
        callback.onSuccess();
    }

    // anchor side of joining and PK: an anchor publishes, which needs the licence; without it, the check's error
    public void responseJoinAnchor(String userID, boolean agree, String reason) {
        // Once the check passes, the answer goes nowhere in this stub; MLVBLiveRoom sends it to
        // the user who asked.
        int err = check(true, true);
        if (err != 0) mListener.onError(err, ERR_MSG[-err], null);
    }

    public void kickoutJoinAnchor(String userID) {
        int err = check(true, true);
        if (err != 0) {
            mListener.onError(err, ERR_MSG[-err], null);
            return;
        }
        removeAnchor(mRoomID, userID);
    }

    public void requestRoomPK(String userID, RequestRoomPKCallback callback) {
        // When the check passes, nothing more happens and the callback is never answered, whereas
        // MLVBLiveRoom sends the request to the other anchor and answers the callback on accept,
        // reject or timeout.
        failed(check(true, true), callback::onError);
    }

    public void responseRoomPK(String userID, boolean agree, String reason) {
        int err = check(true, true);
        if (err != 0) mListener.onError(err, ERR_MSG[-err], null);
    }

    public void quitRoomPK(QuitRoomPKCallback callback) {
        int err = check(true, true);
        callback.onError(err != 0 ? err : ERR_PARAM, err != 0 ? ERR_MSG[-err] : "not in PK");
    }

    // video
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // Only the camera side is kept and logged, and the view is ignored, unlike MLVBLiveRoom,
        // which starts the camera and shows its preview in that view.
        mFrontCamera = frontCamera;
        Log.i(TAG, "startLocalPreview: front " + frontCamera);
    }

    public void stopLocalPreview() {
        Log.i(TAG, "stopLocalPreview");
    }

    public void startRemoteView(final AnchorInfo anchorInfo, TXCloudVideoView view, final PlayCallback callback) {
        if (TextUtils.isEmpty(anchorInfo.accelerateURL)) {
            callback.onError(ERR_PARAM, "no play URL of " + anchorInfo.userID);
            return;
        }
        TXLivePlayer player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) callback.onBegin();
                else if (event < 0) callback.onError(event, param.getString(TXLiveConstants.EVT_MSG));
                else callback.onEvent(event, param);
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        TXLivePlayer old = mRemotePlayers.put(anchorInfo.userID, player);
        if (old != null) old.stopPlay(true);
        int ret = player.startPlay(anchorInfo.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP);
        if (ret != 0) {
            mRemotePlayers.remove(anchorInfo.userID);
            callback.onError(ERR_PLAY, "can't play " + anchorInfo.accelerateURL + ": " + ret);
        }
    }

    public void stopRemoteView(AnchorInfo anchorInfo) {
        TXLivePlayer player = remotePlayer(anchorInfo.userID);
        if (player == null) return;
        mRemotePlayers.remove(anchorInfo.userID);
        player.stopPlay(true);
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        Log.i(TAG, "switchCamera: front " + mFrontCamera);
    }

    public boolean enableTorch(boolean enable) {
        boolean torch = enable && !mFrontCamera;
        Log.i(TAG, "enableTorch: " + torch);
        return torch == enable;
    }

    public boolean setZoom(int distance) {
        if (distance < 1 || distance > 5) return false;
        Log.i(TAG, "setZoom: " + distance);
        return true;
    }

    public void setExposureCompensation(float value) {
        // This setter and the screen-capture, mute-image, filter and watermark ones below only log
        // here; MLVBLiveRoom applies them to the published picture.
        Log.i(TAG, "setExposureCompensation: " + value);
    }

    public void startScreenCapture() {
        Log.i(TAG, "startScreenCapture");
    }

    public void stopScreenCapture() {
        Log.i(TAG, "stopScreenCapture");
    }

    public void setCameraMuteImage(Bitmap bitmap) {
        Log.i(TAG, "setCameraMuteImage: " + size(bitmap));
    }

    public void setFilter(Bitmap bitmap) {
        Log.i(TAG, "setFilter: " + size(bitmap));
    }

    public void setWatermark(Bitmap image, float x, float y, float width) {
        Log.i(TAG, "setWatermark: " + size(image) + " at " + x + "," + y + " width " + width);
    }

    public boolean setGreenScreenFile(String file) {
        // Only checks that the file exists; MLVBLiveRoom also applies the green-screen video to
        // the camera picture.
        return file != null && new File(file).isFile();
    }

    // audio
    public void muteLocalAudio(boolean mute) {
        Log.i(TAG, "muteLocalAudio: " + mute);
    }

    public void muteRemoteAudio(String userID, boolean mute) {
        if (remotePlayer(userID) == null) return;
        // Only logged once a remote player exists; no stream is muted here, unlike MLVBLiveRoom.
        Log.i(TAG, "muteRemoteAudio: " + userID + " " + mute);
    }

    public void muteAllRemoteAudio(boolean mute) {
        Log.i(TAG, "muteAllRemoteAudio: " + mute);
    }

    public boolean playBGM(String path) {
        // Nothing is played, only remembered: a path starting with http or naming an existing file
        // gives true, and an absent local file gives false; MLVBLiveRoom mixes the music into the
        // published stream.
        boolean ok = path != null && (path.startsWith("http") || new File(path).isFile());
        mBGM = ok ? path : null;
        Log.i(TAG, "playBGM: " + path + " " + ok);
        return ok;
    }

    public void stopBGM() {
        mBGM = null;
        Log.i(TAG, "stopBGM");
    }

    public void pauseBGM() {
        Log.i(TAG, "pauseBGM: " + (mBGM != null));
    }

    public void resumeBGM() {
        Log.i(TAG, "resumeBGM: " + mBGM);
    }

    public int getBGMDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return -1;
        }
    }

    public void setMicVolumeOnMixing(int volume) {
        Log.i(TAG, "setMicVolumeOnMixing: " + volume);
    }

    public void setReverbType(int reverbType) {
        Log.i(TAG, "setReverbType: " + reverbType);
    }

    public void setVoiceChangerType(int voiceChangerType) {
        Log.i(TAG, "setVoiceChangerType: " + voiceChangerType);
    }

    public void setBGMPitch(float pitch) {
        Log.i(TAG, "setBGMPitch: " + pitch);
    }

    // recording of the published stream: -1 no path, -2 still recording, -3 not publishing
    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        mRecordListener = listener;
    }

    public int startRecord(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) return -1;
        if (mRecordPath != null) return -2;
        if (!mPublishing) return -3;
        // Only the path is kept and no file is written, yet stopRecord later reports retCode 0
        // with this path; MLVBLiveRoom records the published stream into it.
        mRecordPath = videoPath;
        return 0;
    }

    public void stopRecord() {
        if (mRecordPath == null) return;
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.retCode = 0;
        result.descMsg = "record finished";
        result.videoPath = mRecordPath;
        mRecordPath = null;
        if (mRecordListener != null) mRecordListener.onRecordComplete(result);
    }

    // ---- the room service's side: what other users and the server do, delivered as the service would ----

    public RoomInfo addRoom(String roomID, String roomName, String roomInfo, AnchorInfo creator) {
        RoomInfo room = new RoomInfo();
        room.roomID = roomID;
        room.roomName = roomName;
        room.roomInfo = roomInfo;
        room.roomCreator = creator.userID;
        room.mixedPlayURL = creator.accelerateURL;
        room.pushers.add(creator);
        mRooms.put(roomID, room);
        return room;
    }

    public void destroyRoom(String roomID) {
        if (mRooms.remove(roomID) == null || !roomID.equals(mRoomID)) return;
        leaveRoom();
        mListener.onRoomDestroy(roomID);
    }

    public void addAnchor(String roomID, AnchorInfo anchor) {
        mRooms.get(roomID).pushers.add(anchor);
        if (roomID.equals(mRoomID)) mListener.onAnchorEnter(anchor);
    }

    public void removeAnchor(String roomID, String userID) {
        AnchorInfo anchor = takeAnchor(mRooms.get(roomID), userID);
        if (anchor != null && roomID.equals(mRoomID)) mListener.onAnchorExit(anchor);
    }

    public void addAudience(String roomID, AudienceInfo info) {
        RoomInfo room = mRooms.get(roomID);
        RoomInfo.Audience a = new RoomInfo.Audience();
        a.userID = info.userID;
        a.userName = info.userName;
        a.userAvatar = info.userAvatar;
        a.userInfo = info.userInfo;
        room.audiences.add(a);
        room.audienceCount = room.audiences.size();
        if (roomID.equals(mRoomID)) mListener.onAudienceEnter(info);
    }

    public void removeAudience(String roomID, String userID) {
        RoomInfo.Audience a = takeAudience(mRooms.get(roomID), userID);
        if (a == null || !roomID.equals(mRoomID)) return;
        mListener.onAudienceExit(new AudienceInfo(a.userID, a.userName, a.userAvatar, a.userInfo));
    }

    /** A room message from another user; cmd null for a text message. */
    public void deliverRoomMsg(String roomID, String userID, String userName, String userAvatar, String cmd,
                               String message) {
        if (!roomID.equals(mRoomID)) return;
        if (cmd == null) mListener.onRecvRoomTextMsg(roomID, userID, userName, userAvatar, message);
        else mListener.onRecvRoomCustomMsg(roomID, userID, userName, userAvatar, cmd, message);
    }

    /** The room's anchor answers my join request. */
    public void deliverJoinAnchorResponse(boolean agree, String reason) {
        RequestJoinAnchorCallback callback = mJoinRequest;
        if (callback == null) return;
        mJoinRequest = null;
        mJoinAccepted = agree;
        if (agree) callback.onAccept();
        else callback.onReject(reason);
    }

    /** The room's anchor ends my joining (accepted or joined). */
    public void deliverKickoutJoinAnchor() {
        if (mRoomID == null || isAnchor() || !mJoinAccepted && !mPublishing) return;
        mJoinAccepted = mPublishing = false;
        takeAnchor(mRooms.get(mRoomID), mSelf.userID);
        mListener.onKickoutJoinAnchor();
    }

    // ---- helpers ----

    /** 0 when logged in (and in a room, and its anchor, where asked), else the error code. */
    private int check(boolean inRoom, boolean anchor) {
        if (mSelf == null) return ERR_NOT_LOGIN;
        if (inRoom && mRoomID == null) return ERR_NOT_IN_ROOM;
        if (anchor && !isAnchor()) return ERR_NOT_ANCHOR;
        return 0;
    }

    /** Answers onError with the check's error, if any; true when it did. */
    private static boolean failed(int err, BiConsumer<Integer, String> onError) {
        if (err != 0) onError.accept(err, ERR_MSG[-err]);
        return err != 0;
    }

    /** Publishing in the room I created. */
    private boolean isAnchor() {
        RoomInfo room = mRoomID == null ? null : mRooms.get(mRoomID);
        return mPublishing && room != null && mSelf.userID.equals(room.roomCreator);
    }

    private void leaveRoom() {
        RoomInfo room = mRooms.get(mRoomID);
        if (room != null) {
            if (isAnchor()) mRooms.remove(mRoomID);
            takeAnchor(room, mSelf.userID);
            takeAudience(room, mSelf.userID);
        }
        if (mRoomPlayer != null) mRoomPlayer.stopPlay(true);
        for (TXLivePlayer player : mRemotePlayers.values()) player.stopPlay(true);
        debugLog("exitRoom " + mRoomID);
        mRoomPlayer = null;
        mRemotePlayers.clear();
        mRoomID = null;
        mPublishing = mJoinAccepted = false;
        mJoinRequest = null;
    }

    private static AnchorInfo takeAnchor(RoomInfo room, String userID) {
        for (AnchorInfo a : room.pushers) {
            if (a.userID.equals(userID)) {
                room.pushers.remove(a);
                return a;
            }
        }
        return null;
    }

    private static RoomInfo.Audience takeAudience(RoomInfo room, String userID) {
        for (RoomInfo.Audience a : room.audiences) {
            if (a.userID.equals(userID)) {
                room.audiences.remove(a);
                room.audienceCount = room.audiences.size();
                return a;
            }
        }
        return null;
    }

    private TXLivePlayer remotePlayer(String userID) {
        TXLivePlayer player = mRemotePlayers.get(userID);
        if (player == null) mListener.onWarning(WARN_NOT_PLAYING, "no remote view of " + userID, null);
        return player;
    }

    private void debugLog(String log) {
        Log.i(TAG, log);
        if (mListener != null) mListener.onDebugLog("[MLVBLiveRoom] " + log);
    }

    private static String size(Bitmap bitmap) {
        return bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** The service reads the TLS UserSig (zlib, base64 with *-_): made for this user and not expired. */
    private static String checkUserSig(LoginInfo info) {
        if (TextUtils.isEmpty(info.userID)) return "no userID";
        try {
            Inflater inflater = new Inflater();
            String base64 = info.userSig.replace('*', '+').replace('-', '/').replace('_', '=');
            inflater.setInput(Base64.getDecoder().decode(base64));
            byte[] buf = new byte[4096];
            int n = inflater.inflate(buf);
            inflater.end();
            JSONObject sig = new JSONObject(new String(buf, 0, n, "UTF-8"));
            if (!info.userID.equals(sig.getString("TLS.identifier"))) return "userSig is not for " + info.userID;
            long expiry = sig.getLong("TLS.time") + sig.getLong("TLS.expire");
            if (expiry < System.currentTimeMillis() / 1000) return "userSig expired";
            return sig.getString("TLS.sig").isEmpty() ? "userSig not signed" : null;
        } catch (Exception e) {
            return "invalid userSig";
        }
    }
}
