/*
 * Stand-in for Tencent LiteAV's ITXLivePlayListener (live player callbacks; LiteAV is not served here).
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
