/*
 * Stand-in for the IM SDK's legacy TIMFriendshipManager: user profiles from the in-memory service.
 */
package com.tencent.imsdk;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager sInstance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return sInstance;
    }

    public void init() {
        Log.i("TIMFriendshipManager", "init");
    }

    public void getUsersProfile(List<String> users, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> callback) {
        V2TIMManager.getInstance().getUsersInfo(users, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> infos) {
                List<TIMUserProfile> list = new ArrayList<>();
                // This stub adds one empty profile per found user and ignores forceUpdate, while
                // the SDK fills each profile from the user's info.
                for (V2TIMUserFullInfo info : infos) list.add(new TIMUserProfile());
                callback.onSuccess(list);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }
}
