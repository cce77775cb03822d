/*
 * Stand-in for the IM SDK's legacy TIMMessage: a stored message as the legacy API lists it.
 */
package com.tencent.imsdk;

public class TIMMessage {
    TIMMessage() {
    }
}
