/*
 * Stand-in for the IM SDK's legacy TIMConversationType (values as the V2 constants: C2C 1, Group 2).
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C(1), Group(2), System(3);

    private final int type;

    TIMConversationType(int type) {
        this.type = type;
    }

    public int value() {
        return type;
    }
}
