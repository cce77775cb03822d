/*
 * Stand-in for TUIKit's ChatProvider (not served here): the loaded and sent messages of the open chat,
 * oldest first; the MessageLayout showing them is redrawn on each change.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider implements IChatProvider {
    private final ArrayList<MessageInfo> mDataSource = new ArrayList<>();
    private MessageLayout mAdapter;

    @Override
    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    @Override
    public void setAdapter(MessageLayout adapter) {
        mAdapter = adapter;
    }

    public boolean addMessageList(List<MessageInfo> msgs, boolean front) {
        mDataSource.addAll(front ? 0 : mDataSource.size(), msgs);
        changed();
        return true;
    }

    // null: a load that brought nothing new
    public boolean addMessageInfo(MessageInfo msg) {
        if (msg != null) mDataSource.add(msg);
        changed();
        return true;
    }

    public boolean updateMessageInfo(MessageInfo msg) {
        changed();
        return mDataSource.contains(msg);
    }

    public boolean deleteMessageList(List<MessageInfo> msgs) {
        boolean removed = mDataSource.removeAll(new ArrayList<>(msgs));
        changed();
        return removed;
    }

    public void remove(int index) {
        mDataSource.remove(index);
        changed();
    }

    public void clear() {
        mDataSource.clear();
        changed();
    }

    private void changed() {
        if (mAdapter != null) mAdapter.refresh();
    }
}
