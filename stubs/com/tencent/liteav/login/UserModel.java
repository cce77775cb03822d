/*
 * Stand-in for the TRTC call demo's UserModel (a call party; the TRTC demo is not served here).
 */
package com.tencent.liteav.login;

public class UserModel {
    public String userId;
    public String userName;
    public String userSig;
}
