/*
 * Stand-in for the IM SDK's legacy TIMUserProfile: a user's profile as the legacy API gives it.
 */
package com.tencent.imsdk;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
