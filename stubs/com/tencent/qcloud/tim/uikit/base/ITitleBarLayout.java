/*
 * Stand-in for TUIKit's ITitleBarLayout (not served here): where a title bar puts its title.
 */
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        MIDDLE
    }
}
