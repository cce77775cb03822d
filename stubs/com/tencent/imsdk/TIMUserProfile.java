/*
 * Stand-in for the IM SDK's legacy TIMUserProfile: a user's profile as the legacy API gives it
 * (the app reads nothing of it).
 */
package com.tencent.imsdk;

public class TIMUserProfile {
}
