/*
 * Host view that React Native places on screen to hold a chat layout, which is supplied from
 * outside through setTXIMChatLayout. Its call, clear and keyboard methods forward to that layout
 * or to the input method service, and requestLayout also posts an explicit measure and layout
 * pass.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.trtcvideocalldemo.ui.TRTCVideoCallActivity;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

import java.util.ArrayList;
import java.util.List;

public class TXIMChatView extends LinearLayout {

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private String chatInfo;
    TXIMChatLayout mTXIMChatLayout;

    public TXIMChatView(Context context) {
        super(context);
    }


    /**
     * Re-measures at the view's current size, exactly, and lays out at its current bounds, so
     * children that change after the host has placed this view still get a layout pass.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run inline, so the pass happens after the current call on the view's
        // thread.
        post(measureAndLayout);
    }


    public ChatLayout getTXIMChatLayout() {
        return mTXIMChatLayout;
    }

    public void setTXIMChatLayout(TXIMChatLayout TXIMChatLayout) {
        this.mTXIMChatLayout = TXIMChatLayout;
    }

    public String getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(String chatInfo) {
        this.chatInfo = chatInfo;
    }

    /**
     * Needs setTXIMChatLayout to have been called first, since the layout is used without a null
     * check; the same holds for the methods below.
     */
    public void startAudioCall(){
        mTXIMChatLayout.getInputLayout().startAudioCall();
    }

    /**
     * Builds a one-entry call list: the peer's id and name come from the chat info, and the
     * userSig comes from the kit's general config.
     */
    public void startVideoCall(){
        List<UserModel> userlist = new ArrayList<>();
        final UserModel user = new UserModel();
        user.userId = mTXIMChatLayout.getChatInfo().getId();
        user.userName =mTXIMChatLayout.getChatInfo().getChatName();
        user.userSig = TUIKitConfigs.getConfigs().getGeneralConfig().getUserSig();
        userlist.add(user);
        TRTCVideoCallActivity.startCallSomeone(mTXIMChatLayout.getContext(), userlist);
    }


    public void removeAllMessage(){
        mTXIMChatLayout.removeAllMessages();
    }

    /**
     * Uses this view's window token; does nothing if the input method service is unavailable.
     */
    public void packUpKeyboard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
