/*
 * Stand-in for TUIKit's ConversationListLayout (not served here): a plain vertical list built in code,
 * one row per conversation (avatar, title, last message, time); click and long-click listeners,
 * text-size and avatar-radius setters.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike TUIKit, where this list is a RecyclerView, the rows here are plain views that refresh
 * rebuilds in full, with no scrolling or view recycling.
 */
public class ConversationListLayout extends LinearLayout {
    private final ConversationListAdapter mAdapter = new ConversationListAdapter(this);
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private int mTopTextSize = 16;
    private int mBottomTextSize = 13;
    private int mDateTextSize = 12;
    private int mAvatarRadius = 0;

    public ConversationListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ConversationListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setItemTopTextSize(int size) {
        mTopTextSize = size;
        refresh();
    }

    public void setItemBottomTextSize(int size) {
        mBottomTextSize = size;
        refresh();
    }

    public void setItemDateTextSize(int size) {
        mDateTextSize = size;
        refresh();
    }

    public void setItemAvatarRadius(int radius) {
        mAvatarRadius = radius;
        refresh();
    }

    // a row: avatar, title (with unread count and top mark), last message, time
    void refresh() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            final int position = i;
            final ConversationInfo info = mAdapter.getItem(i);
            LinearLayout row = new LinearLayout(getContext());
            GradientDrawable avatarShape = new GradientDrawable();
            avatarShape.setColor(Color.LTGRAY);
            avatarShape.setCornerRadius(mAvatarRadius);
            // The avatar is only a grey shape with the set corner radius, and no image is loaded
            // from the row's icon URLs; TUIKit shows the conversation's face image.
            ImageView avatar = new ImageView(getContext());
            avatar.setBackground(avatarShape);
            row.addView(avatar);
            row.addView(text((info.isTop() ? "[top] " : "") + info.getTitle()
                    + (info.getUnRead() > 0 ? " (" + info.getUnRead() + ")" : ""), mTopTextSize));
            row.addView(text(info.getLastMessage(), mBottomTextSize));
            row.addView(text(info.getLastMessageTime() == 0 ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(info.getLastMessageTime() * 1000)), mDateTextSize));
            row.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, info);
                }
            });
            row.setOnLongClickListener(v -> {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.OnItemLongClick(v, position, info);
                }
                return true;
            });
            addView(row);
        }
    }

    private TextView text(String s, int size) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextSize(size);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    public interface OnItemLongClickListener {
        void OnItemLongClick(View view, int position, ConversationInfo conversationInfo);
    }
}
