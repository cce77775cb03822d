/*
 * Checks the contact and conversation list views that the app's React packages provide, against an
 * IM service seeded in setUp. In that seed, alice has bob as a friend, owns a Public and a Work
 * group, and holds one chat from bob. Each test builds views through ReactHost, clicks rows or
 * sends bridge commands, and reads back the JSON that a view sent as the data of an onRCTEvent
 * event, keyed by cmd. The row counts and order asserted here follow from that seed.
 */
package vip.longshop.app.contact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import vip.longshop.app.ReactHost;
import vip.longshop.app.rn.TXIMContactView;
import vip.longshop.app.rn.TXIMConversationView;

@RunWith(RobolectricTestRunner.class)
public class ContactConversationTest {
    /**
     * JS name of the conversation view manager, used for creating views and for sending commands.
     */
    static final String CV = "RCTTXIMConversationView";
    ReactHost host;

    /**
     * Callback for seeding calls. Any error fails the test at once, so a broken seed shows in
     * setUp rather than as a wrong count later.
     */
    static class Ok<T> implements V2TIMSendCallback<T> {
        public void onProgress(int p) {}
        public void onSuccess(T t) {}
        public void onError(int code, String desc) { fail(desc); }
    }

    static void login(String id) {
        // No callback is passed, so login results go unchecked. Each call switches the current
        // user for the calls that follow.
        V2TIMManager.getInstance().login(id, "sig", null);
    }

    static void send(String to, String group, String text) {
        // to is the receiving user for a one-to-one message and group is the group id; the other
        // is null. Priority is 0, online-only delivery is off, and no offline push info is sent.
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), to, group, 0, false, null, new Ok<>());
    }

    // as the server would: bob (friend of alice, remark "Bobby") writes to alice; alice has a Public and a Work group
    @Before
    public void setUp() {
        host = ReactHost.start();
        // The service is reset before the seed is written.
        V2TIMManager.getInstance().unInitSDK();
        login("bob");
        V2TIMUserFullInfo me = new V2TIMUserFullInfo();
        me.setNickname("Bob");
        me.setFaceUrl("http://f/bob.png");
        // Set while logged in as bob; alice's contact and conversation rows later show this
        // nickname and face URL.
        V2TIMManager.getInstance().setSelfInfo(me, null);
        login("alice");
        V2TIMFriendAddApplication add = new V2TIMFriendAddApplication("bob");
        add.setFriendRemark("Bobby");
        V2TIMManager.getFriendshipManager().addFriend(add, new Ok<>());
        V2TIMManager.getInstance().createGroup("Public", "g1", "Fans", new Ok<>());
        V2TIMManager.getInstance().createGroup("Work", "g2", "Staff", new Ok<>());
        // alice posts into both of her groups so that each appears as a conversation.
        send(null, "g1", "hi fans");
        send(null, "g2", "hi staff");
        login("bob");
        send("alice", null, "hello");
        // The tests run as alice: her friends hold bob, and her conversations are bob's chat plus
        // g1 and g2.
        login("alice");
    }

    ContactListView contacts(Object... props) {
        // Reaches through TXIMContactView to the inner ContactListView, whose rows the tests
        // click.
        return ((TXIMContactView) host.createView("RCTTXIMContactView", props)).getTXIMContactLayout().getContactListView();
    }

    JSONObject data(String cmd) throws Exception {
        // Parses the data string of the last onRCTEvent whose cmd matches. When no such event
        // exists, the lookup returns null and this throws.
        return new JSONObject(host.event("onRCTEvent", "cmd", cmd).getString("data"));
    }

    @Test
    public void contactListByDataSourceType() throws Exception {
        // The default list is the friends list, here just bob; the click reports his id, nickname,
        // remark and avatar.
        ContactListView friends = contacts("backgroundColor", "#112233");
        assertEquals(0xff112233, ((ColorDrawable) friends.getBackground()).getColor());
        friends.getChildAt(0).performClick();
        JSONObject row = data("onItemClick");
        assertEquals("bob", row.getString("userID"));
        assertEquals("Bob", row.getString("nickname"));
        assertEquals("Bobby", row.getString("remark"));
        assertEquals("http://f/bob.png", row.getString("avatarurl"));
        // dataSourceType 3 lists alice's groups, g1 then g2, and a click on one reports the group
        // id under userID.
        ContactListView groups = contacts("dataSourceType", 3);
        assertEquals(2, groups.getChildCount());
        groups.getChildAt(1).performClick();
        assertEquals("g2", data("onItemClick").getString("userID"));
        // Type 1 gives one row, while an unknown type such as 9 leaves the list empty.
        assertEquals(1, contacts("dataSourceType", 1).getChildCount());
        assertEquals(0, contacts("dataSourceType", 9).getChildCount());
    }

    ConversationListLayout conversations(Object... props) {
        return ((TXIMConversationView) host.createView(CV, props)).getTXIMConversationLayout().getConversationList();
    }

    @Test
    public void conversationListClicks() throws Exception {
        TXIMConversationView view = (TXIMConversationView) host.createView(CV);
        // Made after view, so that the tag check below proves events go to the clicked view, not
        // to the newest one.
        conversations(); // a later conversation view
        ConversationListLayout list = view.getTXIMConversationLayout().getConversationList();
        // Three rows: bob's chat first, then the two groups.
        assertEquals(3, list.getChildCount());
        list.getChildAt(0).performClick();
        JSONObject c2c = data("onItemClick");
        // type 1 marks a one-to-one chat. title takes the friend remark over the nickname, and
        // conversationId carries the c2c_ prefix.
        assertEquals(1, c2c.getInt("type"));
        assertEquals(1, c2c.getInt("unRead"));
        assertEquals("c2c_bob", c2c.getString("conversationId"));
        assertEquals("Bobby", c2c.getString("title"));
        assertEquals("hello", c2c.getString("lastMessage"));
        assertEquals("http://f/bob.png", c2c.getString("avatarurl"));
        assertEquals(view.getId(), host.lastTag("onRCTEvent"));
        // Row 2 is group g1; its id comes without a prefix.
        list.getChildAt(2).performClick(); // the group has no icon
        assertEquals("", data("onItemClick").getString("avatarurl"));
        assertEquals("g1", data("onItemClick").getString("id"));
        list.getChildAt(2).performLongClick();
        // Long clicks use the cmd OnItemLongClick, with a capital O, and report position, isGroup,
        // id and title.
        JSONObject group = data("OnItemLongClick");
        assertEquals(2, group.getInt("position"));
        assertTrue(group.getBoolean("isGroup"));
        assertEquals("g1", group.getString("id"));
        assertEquals("Fans", group.getString("title"));
    }

    @Test
    public void nonPublicGroupsRemovedWhenTheirInfoArrives() {
        TXIMConversationView view = (TXIMConversationView) host.createView(CV);
        host.activity.addContentView(view, new ViewGroup.LayoutParams(-1, -1)); // RN puts it on screen: its posts run from then
        ConversationListAdapter adapter = view.getTXIMConversationLayout().getConversationList().getAdapter();
        // All three rows show until the groups' info is loaded.
        assertEquals(3, adapter.getItemCount());
        // 500 ms of looper time lets the view's posted group-info work finish: Work group g2 is
        // dropped, while Public g1 and bob's chat stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, adapter.getItemCount());
        assertEquals("bob", adapter.getItem(0).getId());
        assertEquals("g1", adapter.getItem(1).getId());
    }

    @Test
    public void conversationCommands() {
        TXIMConversationView view = (TXIMConversationView) host.createView(CV);
        ConversationListAdapter adapter = view.getTXIMConversationLayout().getConversationList().getAdapter();
        // Pins row 2, g1, and moves it to the top; the row indices used later count from this new
        // order.
        host.command(CV, view, "setConversationTop", 2);
        assertTrue(adapter.getItem(0).isTop());
        assertEquals("g1", adapter.getItem(0).getId());
        host.command(CV, view, "removeItem", 1);
        assertEquals(2, adapter.getItemCount());
        host.command(CV, view, "deleteConversation", 1);
        assertEquals("g1", adapter.getItem(0).getId());
        // Out-of-range indices, such as 5 with one row left, leave the list unchanged.
        host.command(CV, view, "removeItem", 5);
        host.command(CV, view, "setConversationTop", 5);
        assertEquals(1, adapter.getItemCount());
        // bob's conversation is gone from the service
        assertEquals(1, conversations().getAdapter().getItemCount());
    }

    @Test
    public void sizeAndColourProps() {
        // Each size prop comes back unchanged through getTextSize or getCornerRadius, for example
        // itemTopTextSize 21 as 21f.
        ConversationListLayout list = conversations("itemTopTextSize", 21, "itemBottomTextSize", 15, "itemDateTextSize", 11,
                "itemAvatarRadius", 8, "backgroundColor", "#00ff00");
        // A row's children are, in order, the avatar, the top text, the bottom text and the date.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals(8f, ((GradientDrawable) row.getChildAt(0).getBackground()).getCornerRadius(), 0);
        assertEquals(21f, ((TextView) row.getChildAt(1)).getTextSize(), 0);
        assertEquals(15f, ((TextView) row.getChildAt(2)).getTextSize(), 0);
        assertEquals(11f, ((TextView) row.getChildAt(3)).getTextSize(), 0);
        assertEquals(0xff00ff00, ((ColorDrawable) list.getBackground()).getColor());
        // a removed colour prop (null) changes nothing
        host.manager(CV).updateProperties((TXIMConversationView) list.getParent().getParent(),
                new ReactStylesDiffMap(JavaOnlyMap.of("backgroundColor", null)));
        assertEquals(0xff00ff00, ((ColorDrawable) list.getBackground()).getColor());
    }
}
