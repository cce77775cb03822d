/*
 * Stand-in for TUIKit's MessageLayout (not served here): the message list built in code, one row per
 * message of its provider (time, avatar, name, content or a custom message's view), with click and long-click
 * listeners, the pop menu of a message, and the style setters applied to the rows.
 * Positions given to the listeners count a header row first (the data index + 1).
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class MessageLayout extends LinearLayout {
    private IChatProvider mProvider;
    private OnItemClickListener mOnItemClickListener;
    private OnPopActionClickListener mOnPopActionClickListener;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;
    private int mRightFontColor = Color.BLACK;
    private int mLeftFontColor = Color.BLACK;
    private int mContentFontSize;
    private Drawable mRightBubble;
    private Drawable mLeftBubble;
    private Drawable mTimeBubble;
    private int mAvatarRadius;
    private int mTimeFontSize;
    private int mTimeFontColor = Color.GRAY;
    private int mNameFontSize;
    private int mNameFontColor = Color.GRAY;

    public MessageLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setDataProvider(IChatProvider provider) {
        mProvider = provider;
        if (provider != null) provider.setAdapter(this);
        refresh();
    }

    // redraws the rows from the provider
    public void refresh() {
        // Every refresh drops all rows and rebuilds them in a plain LinearLayout, with no
        // scrolling or view recycling, whereas TUIKit's MessageLayout is a RecyclerView.
        removeAllViews();
        if (mProvider == null) return;
        List<MessageInfo> list = mProvider.getDataSource();
        for (int i = 0; i < list.size(); i++) {
            addView(row(i + 1, list.get(i)));
        }
    }

    private View row(final int position, final MessageInfo info) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(VERTICAL);
        TextView time = text(DateFormat.format("yyyy-MM-dd HH:mm", info.getMsgTime() * 1000).toString(), mTimeFontSize, mTimeFontColor);
        time.setBackground(mTimeBubble);
        time.setGravity(Gravity.CENTER);
        row.addView(time);

        LinearLayout line = new LinearLayout(context);
        line.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
        // The avatar here is only a grey rounded shape; TUIKit loads the sender's face image into
        // it.
        ImageView avatar = new ImageView(context);
        GradientDrawable face = new GradientDrawable();
        face.setColor(Color.LTGRAY);
        face.setCornerRadius(mAvatarRadius);
        avatar.setBackground(face);
        avatar.setMinimumWidth(40);
        avatar.setMinimumHeight(40);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        String nick = info.getTimMessage() != null && info.getTimMessage().getNickName() != null ? info.getTimMessage().getNickName() : info.getFromUser();
        body.addView(text(nick, mNameFontSize, mNameFontColor));
        View content;
        if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && mOnCustomMessageDrawListener != null) {
            final FrameLayout container = new FrameLayout(context);
            mOnCustomMessageDrawListener.onDraw(container::addView, info);
            content = container;
        } else {
            // Every message that is not custom, images and files included, shows only its extra
            // text here, while TUIKit draws each message type with its own holder.
            content = text(info.getExtra(), mContentFontSize, info.isSelf() ? mRightFontColor : mLeftFontColor);
            content.setBackground(info.isSelf() ? mRightBubble : mLeftBubble);
        }
        body.addView(content);
        if (info.isSelf()) {
            line.addView(body);
            line.addView(avatar);
        } else {
            line.addView(avatar);
            line.addView(body);
        }
        row.addView(line);

        content.setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onMessageLongClick(v, position, info);
            return true;
        });
        avatar.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onUserIconClick(v, position, info);
        });
        avatar.setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onUserIconLongClick(v, position, info);
            return true;
        });
        return row;
    }

    private TextView text(String s, int size, int color) {
        TextView view = new TextView(getContext());
        view.setText(s);
        view.setTextColor(color);
        if (size > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return view;
    }

    // the pop menu of the message at data index index: copy (text), delete
    public void showItemPopMenu(final int index, final MessageInfo info, View view) {
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (info.getMsgType() == MessageInfo.MSG_TYPE_TEXT) menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", info.getExtra()));
            } else if (mOnPopActionClickListener != null) {
                mOnPopActionClickListener.onDeleteMessageClick(index, info);
            }
            return true;
        });
        menu.show();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        mOnPopActionClickListener = listener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        refresh();
    }

    public void setRightChatContentFontColor(int color) {
        mRightFontColor = color;
        refresh();
    }

    public void setLeftChatContentFontColor(int color) {
        mLeftFontColor = color;
        refresh();
    }

    public void setChatContextFontSize(int size) {
        mContentFontSize = size;
        refresh();
    }

    public void setRightBubble(Drawable bubble) {
        mRightBubble = bubble;
        refresh();
    }

    public void setLeftBubble(Drawable bubble) {
        mLeftBubble = bubble;
        refresh();
    }

    public void setChatTimeBubble(Drawable bubble) {
        mTimeBubble = bubble;
        refresh();
    }

    public void setAvatarRadius(int radius) {
        mAvatarRadius = radius;
        refresh();
    }

    public void setChatTimeFontSize(int size) {
        mTimeFontSize = size;
        refresh();
    }

    public void setChatTimeFontColor(int color) {
        mTimeFontColor = color;
        refresh();
    }

    public void setNameFontSize(int size) {
        mNameFontSize = size;
        refresh();
    }

    public void setNameFontColor(int color) {
        mNameFontColor = color;
        refresh();
    }

    // tips rows (group notices) are not in this list (the IM service sends none): their style has nothing to reach
    public void setTipsMessageBubble(Drawable bubble) {
    }

    /**
     * Like the bubble setter above and the colour setter below, this has an empty body, unlike
     * TUIKit, which stores the value and applies it to tips rows.
     */
    public void setTipsMessageFontSize(int size) {
    }

    public void setTipsMessageFontColor(int color) {
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnPopActionClickListener {
        void onDeleteMessageClick(int position, MessageInfo msg);
    }
}
