/*
 * Stand-in for Tencent LiteAV's TXLivePlayConfig (live player settings; LiteAV is not served here).
 * The project only names the type; no setting is used.
 */
package com.tencent.rtmp;

/**
 * Empty here, unlike LiteAV's class, which holds player setters.
 */
public class TXLivePlayConfig {
}
