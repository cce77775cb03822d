/*
 * Stand-in for TUIKit's InputLayout (not served here): the chat input built in code: a text field, a send
 * button, a "more" button opening the panel of more actions; "@" typed asks for group members to mention
 * and the picked names go into the text; starts the audio call of the chat.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub builds only a text field, a "+" button for the more panel and a send button. TUIKit's
 * own InputLayout also has voice recording and an emoji panel.
 */
public class InputLayout extends LinearLayout {
    private final EditText mTextInput;
    private final LinearLayout mMorePanel;
    private MessageHandler mMessageHandler;
    private onStartActivityListener mStartActivityListener;

    public InputLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout line = new LinearLayout(context);
        mTextInput = new EditText(context);
        Button more = new Button(context);
        more.setText("+");
        Button send = new Button(context);
        send.setText("发送");
        line.addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        line.addView(more);
        line.addView(send);
        mMorePanel = new LinearLayout(context);
        mMorePanel.setVisibility(GONE);
        addView(line);
        addView(mMorePanel);

        more.setOnClickListener(v -> mMorePanel.setVisibility(mMorePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        send.setOnClickListener(v -> {
            String text = mTextInput.getText().toString();
            if (text.trim().isEmpty() || mMessageHandler == null) return;
            mMessageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            mTextInput.setText("");
        });
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && s.charAt(start) == '@' && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public EditText getInputText() {
        return mTextInput;
    }

    // puts "@name " for each of the space-separated names at the cursor (after a typed "@", its name without one)
    public void updateInputText(String names, String ids) {
        if (names == null || ids == null || names.isEmpty() || ids.isEmpty()) return;
        String[] nameList = names.split(" ");
        String[] idList = ids.split(" ");
        int cursor = Math.max(mTextInput.getSelectionStart(), 0);
        boolean typedAt = cursor > 0 && mTextInput.getText().charAt(cursor - 1) == '@';
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < nameList.length && i < idList.length; i++) {
            String name = nameList[i].startsWith("@") ? nameList[i] : "@" + nameList[i];
            text.append(i == 0 && typedAt ? name.substring(1) : name).append(' ');
        }
        mTextInput.getText().insert(cursor, text);
    }

    public void addAction(final InputMoreActionUnit action) {
        TextView view = new TextView(getContext());
        view.setText(action.getTitleId());
        view.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
        view.setOnClickListener(v -> {
            if (action.getOnClickListener() != null) action.getOnClickListener().onClick(v);
        });
        mMorePanel.addView(view);
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    // an audio call to the open chat's user
    public void startAudioCall() {
        ChatInfo chatInfo = null;
        for (ViewParent p = getParent(); p != null && chatInfo == null; p = p.getParent()) {
            if (p instanceof ChatLayout) chatInfo = ((ChatLayout) p).getChatInfo();
        }
        if (chatInfo == null) return;
        UserModel user = new UserModel();
        user.userId = chatInfo.getId();
        user.userName = chatInfo.getChatName();
        user.userSig = TUIKitConfigs.getConfigs().getGeneralConfig().getUserSig();
        List<UserModel> users = new ArrayList<>();
        users.add(user);
        TRTCAudioCallActivity.startCallSomeone(getContext(), users);
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public interface onStartActivityListener {
        void onStartGroupMemberSelectActivity();

        boolean handleStartGroupLiveActivity();
    }
}
