/*
 * Stand-in for the IM SDK's V2TIMSDKListener: connection events of initSDK (the in-memory service has none).
 */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
}
