/*
 * Stand-in for the MLVB live-room component's AnchorInfo (com.tencent.liteav.demo.liveroom, not served here):
 * an anchor (pusher) of a room and the URL its stream is played from.
 */
package com.tencent.liteav.demo.liveroom.roomutil.commondef;

public class AnchorInfo {
    public String userID;
    public String userName;
    public String userAvatar;
    public String accelerateURL;

    public AnchorInfo(String userID, String userName, String userAvatar, String accelerateURL) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.accelerateURL = accelerateURL;
    }
}
