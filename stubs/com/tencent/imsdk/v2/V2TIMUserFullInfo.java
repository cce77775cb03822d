/*
 * Stand-in for the IM SDK's V2TIMUserFullInfo: a user's profile (id, nick, face).
 */
package com.tencent.imsdk.v2;

/**
 * Only the package constructor sets the user id; setters cover nick and face.
 */
public class V2TIMUserFullInfo {
    private String userID;
    private String nickName;
    private String faceUrl;

    public V2TIMUserFullInfo() {
    }

    V2TIMUserFullInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
