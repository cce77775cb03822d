package vip.longshop.app.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;
import com.tencent.liteav.trtcvideocalldemo.ui.TRTCVideoCallActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyManagerActivity;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.ximigo.ouke.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import vip.longshop.app.ReactHost;
import vip.longshop.app.rn.RNUtil;
import vip.longshop.app.rn.SendCardActivity;
import vip.longshop.app.rn.TXIMChatView;

@RunWith(RobolectricTestRunner.class)
public class ChatViewTest {
    /**
     * chatInfo as JS passes it: these tests use type 1 for a chat with a user and type 2 for a
     * group.
     */
    static final String BOB = "{\"chatName\":\"Bob\",\"userID\":\"bob\",\"type\":1}";
    static final String GROUP = "{\"chatName\":\"G\",\"userID\":\"g1\",\"type\":2}";
    ReactHost host;

    static class Sent extends Got<V2TIMMessage> implements V2TIMSendCallback<V2TIMMessage> {
        public void onProgress(int p) {}
    }

    /**
     * Keeps the last value; any SDK error fails the test at once.
     */
    static class Got<T> implements V2TIMValueCallback<T> {
        T value;
        public void onSuccess(T t) { value = t; }
        public void onError(int code, String desc) { fail(code + desc); }
    }

    static void login(String id) {
        // Switches the current user; the null callback means the result is not awaited.
        V2TIMManager.getInstance().login(id, "sig", null);
    }

    /** As the server would: a message from one user to another (or a group). */
    static void send(String from, String to, String group, String text) {
        // Posts as the sender, then returns to alice, the user every view is tested as.
        login(from);
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), to, group, 0, false, null, new Sent());
        login("alice");
    }

    static int unread() {
        Got<V2TIMConversationResult> convs = new Got<>();
        V2TIMManager.getConversationManager().getConversationList(0, 10, convs);
        // Reads only the first conversation, so it is meant for tests with a single conversation.
        return convs.value.getConversationList().get(0).getUnreadCount();
    }

    static List<V2TIMMessage> history(String user, String peer) {
        login(user);
        Got<List<V2TIMMessage>> got = new Got<>();
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(peer, 50, null, got);
        login("alice");
        return got.value;
    }

    @Before
    public void setUp() {
        // Each test starts from an uninitialised SDK, before initTXIM runs again.
        V2TIMManager.getInstance().unInitSDK();
        host = ReactHost.start();
        ((RNUtil) host.module("RNUtil")).initTXIM(1400000001, new ReactHost.Cb(), new ReactHost.Cb());
        // alice is logged in last, so the tests start as her; nicknames come from ids, so "bob"
        // becomes "Bob".
        for (String id : new String[]{"bob", "carol", "alice"}) {
            login(id);
            V2TIMUserFullInfo me = new V2TIMUserFullInfo();
            me.setNickname(id.substring(0, 1).toUpperCase() + id.substring(1));
            V2TIMManager.getInstance().setSelfInfo(me, null);
        }
    }

    /**
     * chatInfo goes first; the remaining props follow in name and value pairs.
     */
    View open(String chatInfo, Object... props) {
        Object[] all = new Object[props.length + 2];
        all[0] = "chatInfo";
        all[1] = chatInfo;
        System.arraycopy(props, 0, all, 2, props.length);
        View v = host.createView("RCTTXIMChatView", all);
        host.activity.addContentView(v, new ViewGroup.LayoutParams(-1, -1)); // as React Native's root view does
        // Lets posted work run, so loaded history is on screen.
        host.idle();
        return v;
    }

    static ChatLayout chat(View v) {
        return ((TXIMChatView) v).getTXIMChatLayout();
    }

    static void views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * First TextView, depth first, whose text is exactly s; otherwise null.
     */
    static TextView text(View root, String s) {
        List<View> all = new ArrayList<>();
        views(root, all);
        for (View v : all) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return (TextView) v;
        }
        return null;
    }

    void cmd(View v, String name, Object... args) {
        host.command("RCTTXIMChatView", v, name, args);
        host.idle();
    }

    Intent started() {
        // Each call takes the next started activity, in start order.
        return shadowOf(host.app).getNextStartedActivity();
    }

    @Test
    public void chatInfoOpensTheChatWithItsHistory_badInfoOpensNothing() {
        // A message sent before opening shows as history, and opening marks it read.
        send("bob", "alice", null, "hi");
        View v = open(BOB);
        assertNotNull(text(chat(v).getTitleBar(), "Bob"));
        assertNotNull(text(v, "hi"));
        assertEquals(0, unread());

        // An empty or unparsable chatInfo opens no chat, and sendMessage then stores nothing, so
        // bob still has 1 message.
        for (String bad : new String[]{"", "{bad"}) {
            View b = open(bad);
            assertNull(chat(b).getChatInfo());
            cmd(b, "sendMessage", "alice", "x");
            assertEquals(1, history("bob", "alice").size());
        }
    }

    @Test
    public void groupShowsJoinRequests_iconAndNoticeOpenTheGroupScreens() {
        V2TIMManager.getInstance().createGroup("Public", "g1", "G", new Got<>());
        login("bob");
        V2TIMManager.getInstance().joinGroup("g1", "let me in", null);
        login("alice");
        View v = open(GROUP);
        assertEquals(View.VISIBLE, chat(v).getNoticeLayout().getVisibility());
        chat(v).getTitleBar().getRightIcon().performClick();
        assertEquals(GroupInfoActivity.class.getName(), started().getComponent().getClassName());
        chat(v).getNoticeLayout().performClick();
        Intent apply = started();
        assertEquals(GroupApplyManagerActivity.class.getName(), apply.getComponent().getClassName());
        GroupApplyManagerActivity screen = Robolectric.buildActivity(GroupApplyManagerActivity.class, apply).setup().get();
        // The handled request leaves the list; bob's next group message then shows in the group
        // chat.
        text(screen.getWindow().getDecorView(), "bob: let me in").performClick();
        assertNull(text(screen.getWindow().getDecorView(), "bob: let me in"));
        send("bob", null, "g1", "joined");
        assertNotNull(text(open(GROUP), "joined"));
    }

    @Test
    public void sendCommandsStoreAndShowMessages() throws Exception {
        View v = open(BOB);
        cmd(v, "sendMessage", "alice", "hello");
        cmd(v, "sendCustomMessage", "{\"chatType\":\"PersonalCard\",\"userID\":\"carol\",\"nickName\":\"Carol\"}");
        cmd(v, "sendLocationMessage", "Home", 113.9, 22.5);
        List<V2TIMMessage> got = history("bob", "alice");
        // Newest first: the location message is at index 0 and the text at 2.
        assertEquals(3, got.size());
        assertEquals("Home", got.get(0).getLocationElem().getDesc());
        assertEquals("hello", got.get(2).getTextElem().getText());
        assertNotNull(text(v, "hello"));
        assertNotNull(text(v, "个人名片"));
        assertNotNull(text(v, "Home"));

        V2TIMManager.getInstance().createGroup("Meeting", "g1", "G", new Got<>());
        View g = open(GROUP);
        // A later view must not take commands or events meant for an earlier one.
        open(BOB); // a later chat view
        cmd(g, "sendGroupRedPacket", "{\"remark\":\"R\"}");
        assertNotNull(text(g, "群红包"));
        Got<List<V2TIMMessage>> gh = new Got<>();
        V2TIMManager.getMessageManager().getGroupHistoryMessageList("g1", 10, null, gh);
        // The red packet payload gains groupId and chatType from the group view.
        JSONObject packet = new JSONObject(new String(gh.value.get(0).getCustomElem().getData()));
        assertEquals("g1", packet.getString("groupId"));
        assertEquals("GroupRedPacket", packet.getString("chatType"));
    }

    @Test
    public void loadMessagesReloads_removeAllMessageDeletes() {
        View v = open(BOB);
        send("bob", "alice", null, "later");
        // A message arriving after opening shows only after loadMessages.
        assertNull(text(v, "later"));
        cmd(v, "loadMessages");
        assertNotNull(text(v, "later"));
        send("bob", "alice", null, "unread");
        // Only alice's copy is deleted: her history becomes 0 while bob's stays at 2.
        cmd(v, "removeAllMessage");
        assertEquals(0, chat(v).getMessageLayout().getChildCount());
        assertEquals(0, unread());
        assertEquals(0, history("alice", "bob").size());
        assertEquals(2, history("bob", "alice").size());
        // A type 3 chat with "admin" must take removeAllMessage without throwing.
        cmd(open("{\"chatName\":\"S\",\"userID\":\"admin\",\"type\":3}"), "removeAllMessage");
    }

    @Test
    public void sendCardOpensSendCardActivity_callsStart() throws Exception {
        V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication("bob"), new Got<>());
        View v = open(BOB);
        cmd(v, "sendCard");
        Intent card = started();
        assertEquals(SendCardActivity.class.getName(), card.getComponent().getClassName());
        JSONObject data = new JSONObject(card.getStringExtra("data"));
        assertEquals("PersonalCard", data.getString("chatType"));
        assertEquals("Bob", data.getString("nickName"));

        cmd(v, "sendAudioCall");
        Intent audio = started();
        assertEquals(TRTCAudioCallActivity.class.getName(), audio.getComponent().getClassName());
        // The call goes to the chat's user.
        assertEquals("bob", audio.getStringArrayListExtra(TRTCAudioCallActivity.PARAM_USER_IDS).get(0));
        cmd(v, "sendVideoCall");
        assertEquals(TRTCVideoCallActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void moreActionsEmitRequests() {
        // These props enable the more-actions entries clicked below by title.
        View v = open(BOB, "audioEnabled", true, "videoEnabled", true, "moneyEnabled", true);
        open(BOB, "audioEnabled", true); // a later chat view
        int[] titles = {R.string.app_audio_call, R.string.app_video_call, R.string.app_chat_money};
        String[] cmds = {"requestSendAudioCall", "requestSendVideoCall", "requestSendMoney"};
        for (int i = 0; i < 3; i++) {
            text(v, host.app.getString(titles[i])).performClick();
            assertEquals(cmds[i], host.lastEvent("onRCTEvent").getString("cmd"));
            // Events carry the tag of the view they came from, not of the later one.
            assertEquals(v.getId(), host.lastTag("onRCTEvent"));
        }
    }

    @Test
    public void messageClicksEmitEvents() {
        send("bob", "alice", null, "hi");
        View v = open(BOB);
        open(BOB); // a later chat view
        TextView content = text(v, "hi");
        content.performLongClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
        ReadableMap e = host.lastEvent("onRCTEvent");
        assertEquals("onMessageLongClick", e.getString("cmd"));
        assertTrue(e.getString("data").contains("\"fromUser\":\"bob\""));
        // For a received message the avatar is child 0 of the content's grandparent; for a sent
        // one (840) it is child 1.
        View avatar = ((ViewGroup) content.getParent().getParent()).getChildAt(0);
        avatar.performClick();
        assertEquals("onUserIconClick", host.lastEvent("onRCTEvent").getString("cmd"));
        avatar.performLongClick();
        assertEquals("onUserIconLongClick", host.lastEvent("onRCTEvent").getString("cmd"));
        assertEquals(v.getId(), host.lastTag("onRCTEvent"));
        // The avatar long click puts "@Bob " into the input.
        assertEquals("@Bob ", chat(v).getInputLayout().getInputText().getText().toString());
    }

    @Test
    public void stylePropsReachTheLayouts() {
        View v = open(BOB, "rightChatContentFontColor", "#FF0000", "chatContextFontSize", 20, "rightBubble", "#FFFF00",
                "avatarRadius", 7, "inputLayoutBackgroundColor", "#00FF00", "noticeLayoutBackgroundColor", "#0000FF");
        cmd(v, "sendMessage", "alice", "styled");
        TextView t = text(v, "styled");
        assertEquals(0xFFFF0000, t.getCurrentTextColor());
        assertEquals(0xFFFFFF00, ((ColorDrawable) t.getBackground()).getColor());
        View avatar = ((ViewGroup) t.getParent().getParent()).getChildAt(1);
        assertEquals(7f, ((GradientDrawable) avatar.getBackground()).getCornerRadius(), 0.01);
        // The font size prop is in sp: 20 sp equals textSize divided by scaledDensity.
        assertEquals(20f, t.getTextSize() / t.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(0xFF00FF00, ((ColorDrawable) chat(v).getInputLayout().getBackground()).getColor());
        assertEquals(0xFF0000FF, ((ColorDrawable) chat(v).getNoticeLayout().getBackground()).getColor());
        // a removed colour prop (null) or one Color can't read changes nothing
        host.manager("RCTTXIMChatView").updateProperties(v, new ReactStylesDiffMap(JavaOnlyMap.of(
                "inputLayoutBackgroundColor", null, "noticeLayoutBackgroundColor", "bluish")));
        assertEquals(0xFF00FF00, ((ColorDrawable) chat(v).getInputLayout().getBackground()).getColor());
        assertEquals(0xFF0000FF, ((ColorDrawable) chat(v).getNoticeLayout().getBackground()).getColor());
    }

    @Test
    public void atPicksMembersIntoTheInput_packUpKeyboard() {
        V2TIMManager.getInstance().createGroup("Meeting", "g1", "G", new Got<>());
        login("bob");
        V2TIMManager.getInstance().joinGroup("g1", "", null);
        login("alice");
        View v = open(GROUP);
        // Typing "@" with the cursor after it opens the member picker for a result.
        chat(v).getInputLayout().getInputText().setText("@");
        chat(v).getInputLayout().getInputText().setSelection(1);
        Intent pick = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(StartGroupMemberSelectActivity.class.getName(), pick.getComponent().getClassName());
        StartGroupMemberSelectActivity screen = Robolectric.buildActivity(StartGroupMemberSelectActivity.class, pick).setup().get();
        ((CheckBox) text(screen.getWindow().getDecorView(), "Bob")).setChecked(true);
        text(screen.getWindow().getDecorView(), "确定").performClick();
        // Hands the picker's result back as the system would.
        shadowOf(host.activity).receiveResult(pick, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("@Bob ", chat(v).getInputLayout().getInputText().getText().toString());

        InputMethodManager imm = (InputMethodManager) host.app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(chat(v).getInputLayout().getInputText(), 0);
        cmd(v, "packUpKeyboard");
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void sendCardActivitySendsToTheClickedFriend_sendErrorToasts() {
        for (String f : new String[]{"bob", "carol"}) {
            V2TIMManager.getFriendshipManager().addFriend(new V2TIMFriendAddApplication(f), new Got<>());
        }
        Intent i = new Intent(host.app, SendCardActivity.class).putExtra("data", "{\"chatType\":\"PersonalCard\",\"userID\":\"bob\"}");
        SendCardActivity a = Robolectric.buildActivity(SendCardActivity.class, i).setup().get();
        View root = a.getWindow().getDecorView();
        V2TIMManager.getInstance().unInitSDK(); // the service gone: the send fails
        text(root, "Carol").performClick();
        // A failed send shows a toast and keeps the screen open; after login succeeds, the screen
        // finishes.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发送失败："));
        assertFalse(a.isFinishing());
        login("alice");
        text(root, "Carol").performClick();
        assertEquals("成功发送给你的好友：Carol", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The card went from alice to the clicked friend, carol.
        assertEquals(1, history("carol", "alice").size());
    }
}
