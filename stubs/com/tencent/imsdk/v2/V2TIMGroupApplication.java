/*
 * Stand-in for the IM SDK's V2TIMGroupApplication: a request to join a group that needs approval.
 */
package com.tencent.imsdk.v2;

/**
 * Keeps only the sender's id from the profile and starts every request unhandled.
 */
public class V2TIMGroupApplication {
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED = 0;
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_HANDLED_BY_SELF = 2;

    private final String groupID;
    private final String fromUser;
    private final String requestMsg;
    int handleStatus = V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED;

    V2TIMGroupApplication(String groupID, V2TIMUserFullInfo from, String requestMsg) {
        this.groupID = groupID;
        this.fromUser = from.getUserID();
        this.requestMsg = requestMsg;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public int getHandleStatus() {
        return handleStatus;
    }
}
