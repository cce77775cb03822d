/*
 * Stand-in for the IM SDK's V2TIMFriendOperationResult: the outcome of a friend operation
 * (only success reaches it here; nothing reads it).
 */
package com.tencent.imsdk.v2;

public class V2TIMFriendOperationResult {
}
