/*
 * Stand-in for TUIKit's ContactListView (not served here): a plain vertical list, built in code,
 * of the logged-in user's friends or joined groups, read from the IM service for a data-source type.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub shows each contact as a plain TextView row, with no avatar and no letter index bar.
 * TUIKit's own ContactListView is a RecyclerView with an index bar.
 */
public class ContactListView extends LinearLayout {
    private static final String TAG = "ContactListView";
    private final List<ContactItemBean> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int mDataSourceType;

    public ContactListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void loadDataSource(final int dataSource) {
        Log.i(TAG, "loadDataSource: " + dataSource);
        mDataSourceType = dataSource;
        setDataSource(new ArrayList<ContactItemBean>());
        if (dataSource == DataSource.FRIEND_LIST || dataSource == DataSource.CONTACT_LIST) {
            V2TIMManager.getFriendshipManager().getFriendList(this.<V2TIMFriendInfo>rows(dataSource));
        } else if (dataSource == DataSource.GROUP_LIST) {
            V2TIMManager.getGroupManager().getJoinedGroupList(this.<V2TIMGroupInfo>rows(dataSource));
        }
    }

    private <T> V2TIMValueCallback<List<T>> rows(final int dataSource) {
        return new V2TIMValueCallback<List<T>>() {
            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "loadDataSource " + dataSource + " err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<T> items) {
                List<ContactItemBean> list = new ArrayList<>();
                for (T item : items) {
                    list.add(item instanceof V2TIMGroupInfo ? new ContactItemBean().covertTIMGroupBaseInfo((V2TIMGroupInfo) item)
                            : new ContactItemBean().covertTIMFriend((V2TIMFriendInfo) item));
                }
                if (mDataSourceType == dataSource) {
                    setDataSource(list);
                }
            }
        };
    }

    private void setDataSource(List<ContactItemBean> data) {
        mData.clear();
        mData.addAll(data);
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            TextView row = new TextView(getContext());
            row.setText(mData.get(i).getTarget());
            row.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mData.get(position));
                }
            });
            addView(row);
        }
    }

    public static class DataSource {
        public static final int FRIEND_LIST = 1;
        public static final int GROUP_LIST = 3;
        public static final int CONTACT_LIST = 4;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }
}
