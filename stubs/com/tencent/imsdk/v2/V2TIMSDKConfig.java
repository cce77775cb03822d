/*
 * Stand-in for the IM SDK's V2TIMSDKConfig: SDK options given to initSDK (none used here).
 */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
