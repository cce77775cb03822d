/*
 * Draws custom chat messages for the IM UI kit by parsing the message's custom data as JSON and
 * choosing a layout by its chatType. A personal card shows nickname, user ID and a label on white;
 * a group red packet shows a remark or default greeting and a label on a fixed colour. Any other
 * type, or any exception while reading, shows one unsupported-message line. The built column is
 * added to the parent in every case.
 */
package vip.longshop.app.rn;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.json.JSONObject;

/**
 * 自定义消息绘制：个人名片（PersonalCard）、群红包（GroupRedPacket）
 */
public class TXIMChatCustomMessageDraw implements IOnCustomMessageDrawListener {
    public static final String TAG = "TXIMChatCustomMessageDraw";

    @Override
    public void onDraw(ICustomMessageViewGroup parent, MessageInfo info) {
        Context context = TUIKit.getAppContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        try {
            // Any exception from reading the message or parsing its bytes falls to the catch
            // below, which still draws a line of text.
            JSONObject data = new JSONObject(new String(info.getTimMessage().getCustomElem().getData()));
            String chatType = data.optString("chatType");
            if ("PersonalCard".equals(chatType)) {
                view.setBackgroundColor(Color.WHITE);
                addText(view, data.optString("nickName"));
                addText(view, data.optString("userID"));
                addText(view, "个人名片");
            } else if ("GroupRedPacket".equals(chatType)) {
                view.setBackgroundColor(Color.parseColor("#FA9D3B"));
                // optString uses the default greeting only when remark is absent or null, so an
                // empty remark shows as empty.
                addText(view, data.optString("remark", "恭喜发财，大吉大利"));
                addText(view, "群红包");
            } else {
                addText(view, "[不支持的自定义消息]");
            }
        } catch (Exception e) {
            Log.e(TAG, "onDraw: " + e.getMessage());
            addText(view, "[不支持的自定义消息]");
        }
        parent.addMessageContentView(view);
    }

    private void addText(LinearLayout view, String text) {
        TextView textView = new TextView(view.getContext());
        textView.setText(text);
        view.addView(textView);
    }
}
