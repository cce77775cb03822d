/*
 * Stand-in for Tencent LiteAV's TXVodPlayConfig (VOD player settings; LiteAV is not served here).
 */
package com.tencent.rtmp;

import java.util.Map;

public class TXVodPlayConfig {
    private String mCacheFolderPath;
    private int mProgressInterval = 500;

    public void setCacheFolderPath(String path) {
        mCacheFolderPath = path;
    }

    public String getCacheFolderPath() {
        return mCacheFolderPath;
    }

    /**
     * Ignored in this stub, unlike LiteAV, which limits how many videos are cached.
     */
    public void setMaxCacheItems(int maxCacheItems) {
    }

    public void setProgressInterval(int intervalMs) {
        mProgressInterval = intervalMs;
    }

    public int getProgressInterval() {
        return mProgressInterval;
    }

    public void setHeaders(Map<String, String> headers) {
    }
}
