/*
 * Stand-in for the MLVB live-room component's IMLVBLiveRoomListener (not served here): what the room
 * service tells the app, and the callbacks of MLVBLiveRoom's calls (nested).
 */
package com.tencent.liteav.demo.liveroom;

import android.os.Bundle;

import com.tencent.liteav.demo.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.AudienceInfo;
import com.tencent.liteav.demo.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;

/**
 * Declares every room event with no default body, so an implementer must supply all fourteen; each
 * nested callback reports failure through onError with a code and text, and the two request
 * callbacks add accept, reject and timeout outcomes.
 */
public interface IMLVBLiveRoomListener {
    void onError(int errCode, String errMsg, Bundle extraInfo);
    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);
    void onDebugLog(String log);
    void onRoomDestroy(String roomID);
    void onAnchorEnter(AnchorInfo anchorInfo);
    void onAnchorExit(AnchorInfo anchorInfo);
    void onAudienceEnter(AudienceInfo audienceInfo);
    void onAudienceExit(AudienceInfo audienceInfo);
    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);
    void onKickoutJoinAnchor();
    void onRequestRoomPK(AnchorInfo anchorInfo);
    void onQuitRoomPK(AnchorInfo anchorInfo);
    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);
    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    interface LoginCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }

    interface GetRoomListCallback {
        void onError(int errCode, String errInfo);
        void onSuccess(ArrayList<RoomInfo> roomInfoList);
    }

    interface GetAudienceListCallback {
        void onError(int errCode, String errInfo);
        void onSuccess(ArrayList<AudienceInfo> audienceInfoList);
    }

    interface CreateRoomCallback {
        void onError(int errCode, String errInfo);
        void onSuccess(String roomID);
    }

    interface EnterRoomCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }

    interface ExitRoomCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }

    interface RequestJoinAnchorCallback {
        void onAccept();
        void onReject(String reason);
        void onTimeOut();
        void onError(int errCode, String errInfo);
    }

    interface JoinAnchorCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }

    interface QuitAnchorCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }

    interface RequestRoomPKCallback {
        void onAccept(AnchorInfo anchorInfo);
        void onReject(String reason);
        void onTimeOut();
        void onError(int errCode, String errInfo);
    }

    interface QuitRoomPKCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }

    interface PlayCallback {
        void onBegin();
        void onError(int errCode, String errInfo);
        void onEvent(int event, Bundle param);
    }

    interface SendRoomTextMsgCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }

    interface SendRoomCustomMsgCallback {
        void onError(int errCode, String errInfo);
        void onSuccess();
    }
}
