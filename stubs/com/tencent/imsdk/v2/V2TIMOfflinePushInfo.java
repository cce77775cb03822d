/*
 * Stand-in for the IM SDK's V2TIMOfflinePushInfo: title and text of the offline push of a message
 * (no push service here; kept with the call).
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
