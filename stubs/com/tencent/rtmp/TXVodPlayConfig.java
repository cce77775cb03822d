/*
 * Stand-in for Tencent LiteAV's TXVodPlayConfig (VOD player settings; LiteAV is not served here).
 */
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class TXVodPlayConfig {
    private String mCacheFolderPath;
    private int mMaxCacheItems;
    private int mProgressInterval = 500;
    private Map<String, String> mHeaders = new HashMap<>();

    public void setCacheFolderPath(String path) {
        mCacheFolderPath = path;
    }

    public String getCacheFolderPath() {
        return mCacheFolderPath;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        mMaxCacheItems = maxCacheItems;
    }

    public void setProgressInterval(int intervalMs) {
        mProgressInterval = intervalMs;
    }

    public int getProgressInterval() {
        return mProgressInterval;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }
}
