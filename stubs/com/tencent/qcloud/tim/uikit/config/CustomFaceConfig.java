/*
 * Stand-in for TUIKit's CustomFaceConfig (not served here): custom emoji groups (none are used).
 */
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
