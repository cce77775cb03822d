/*
 * Stand-in for the MLVB live-room component's RoomInfo (not served here): a room of the room service,
 * with its anchors (pushers) and audience.
 */
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

import java.util.ArrayList;

public class RoomInfo {
    public String roomID;
    public String roomInfo;
    public String roomName;
    public String roomCreator;
    public String mixedPlayURL;
    public int audienceCount;
    public ArrayList<AnchorInfo> pushers = new ArrayList<>();
    public ArrayList<Audience> audiences = new ArrayList<>();

    public static class Audience {
        public String userID;
        public String userName;
        public String userAvatar;
        public String userInfo;
    }
}
