/*
 * Stand-in for the IM SDK's V2TIMGroupMemberFullInfo: a member of a group, with the member's profile.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    private final V2TIMUserFullInfo profile;

    V2TIMGroupMemberFullInfo(V2TIMUserFullInfo profile) {
        this.profile = profile;
    }

    public String getUserID() {
        return profile.getUserID();
    }

    public String getNickName() {
        return profile.getNickName();
    }
}
