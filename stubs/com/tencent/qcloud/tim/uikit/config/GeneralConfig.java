/*
 * Stand-in for TUIKit's GeneralConfig (not served here): the logged-in user's sig.
 */
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
    private String userSig;

    public String getUserSig() {
        return userSig;
    }
}
