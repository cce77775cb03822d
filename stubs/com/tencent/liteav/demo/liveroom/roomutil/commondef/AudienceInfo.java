/*
 * Stand-in for the MLVB live-room component's AudienceInfo (not served here): an audience member of a room.
 */
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class AudienceInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String userInfo;

    public AudienceInfo(String userID, String userName, String userAvatar, String userInfo) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userInfo = userInfo;
    }
}
