/*
 * Stand-in for TUIKit's ConversationListAdapter (not served here): the rows of the conversation list;
 * each change redraws the ConversationListLayout that owns it.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter {
    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private final ConversationListLayout mLayout;

    ConversationListAdapter(ConversationListLayout layout) {
        mLayout = layout;
    }

    public void setDataSource(List<ConversationInfo> data) {
        mDataSource.clear();
        mDataSource.addAll(data);
        mLayout.refresh();
    }

    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    public int getItemCount() {
        return mDataSource.size();
    }

    // no row at that position: null
    public ConversationInfo getItem(int position) {
        return position >= 0 && position < mDataSource.size() ? mDataSource.get(position) : null;
    }

    public void removeItem(int position) {
        if (getItem(position) != null) {
            mDataSource.remove(position);
            mLayout.refresh();
        }
    }
}
