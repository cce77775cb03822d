/*
 * Stand-in for the IM SDK's V2TIMOfflinePushInfo: title and text of the offline push of a message
 * (no push service here: dropped).
 */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    /**
     * Title and desc are ignored here; the SDK class keeps them.
     */
    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }
}
