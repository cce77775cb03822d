/*
 * Stand-in for the IM SDK's V2TIMGroupInfo: a group of the in-memory service (id, type, name, face, owner, members).
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the owner, if any, as first member; faceUrl has no setter here, unlike the SDK's, so
 * getFaceUrl always gives null.
 */
public class V2TIMGroupInfo {
    private final String groupID;
    private final String groupType;
    private final String groupName;
    private final String owner;
    private String faceUrl;
    final List<String> members = new ArrayList<>();

    V2TIMGroupInfo(String groupID, String groupType, String groupName, String owner) {
        this.groupID = groupID;
        this.groupType = groupType;
        this.groupName = groupName;
        this.owner = owner;
        if (owner != null) members.add(owner);
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getOwner() {
        return owner;
    }

    public int getMemberCount() {
        return members.size();
    }
}
