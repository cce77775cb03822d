/*
 * Stand-in for TUIKit's ConversationLayout (not served here): a title bar above a ConversationListLayout,
 * built in code. initDefault() loads the logged-in user's conversations from the IM service; the top flag is
 * kept on the row, as TUIKit keeps it locally; delete removes the row and the service's conversation.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationLayout extends LinearLayout {
    private static final String TAG = "ConversationLayout";
    private final TitleBarLayout mTitleBar;
    private final ConversationListLayout mConversationList;

    public ConversationLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mConversationList = new ConversationListLayout(context);
        addView(mTitleBar);
        addView(mConversationList);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    public void initDefault() {
        loadConversation(0, new ArrayList<ConversationInfo>());
    }

    private void loadConversation(long nextSeq, final List<ConversationInfo> infos) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "loadConversation err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(V2TIMConversationResult result) {
                for (V2TIMConversation conversation : result.getConversationList()) {
                    infos.add(ConversationInfo.fromTIMConversation(conversation));
                }
                if (result.isFinished()) {
                    mConversationList.getAdapter().setDataSource(sortConversations(infos));
                } else {
                    loadConversation(result.getNextSeq(), infos);
                }
            }
        });
    }

    // top conversations first, then the newest
    private List<ConversationInfo> sortConversations(List<ConversationInfo> infos) {
        List<ConversationInfo> sorted = new ArrayList<>(infos);
        sorted.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1)
                : Long.compare(b.getLastMessageTime(), a.getLastMessageTime()));
        return sorted;
    }

    public void setConversationTop(int index, ConversationInfo conversation) {
        if (conversation == null) {
            return;
        }
        // The flag is set only on this in-memory row, and fromTIMConversation never sets it, so a
        // reload through initDefault drops every top mark; TUIKit keeps the top list in local
        // storage across reloads.
        conversation.setTop(!conversation.isTop());
        ConversationListAdapter adapter = mConversationList.getAdapter();
        adapter.setDataSource(sortConversations(adapter.getDataSource()));
    }

    public void deleteConversation(int index, ConversationInfo conversation) {
        if (conversation == null) {
            return;
        }
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "deleteConversation err code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "deleteConversation success");
            }
        });
        mConversationList.getAdapter().removeItem(index);
    }
}
