/*
 * Registers a React Native view that embeds the IM UI kit's conversation list and connects it to
 * JavaScript in both directions. Each created view is a TXIMConversationView wrapping one
 * ConversationLayout. Taps and long presses on list items are sent to JavaScript as a bubbling
 * onRCTEvent whose data field is a JSON string describing the conversation. JavaScript drives the
 * list back through three position-based commands, and through props for colors, text sizes and
 * avatar radius, all of which reach the inner layout through the view's stored ConversationLayout.
 * Shortly after creation, group conversations whose group type is not Public are looked up and
 * removed from the list.
 */
package vip.longshop.app.rn;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vip.longshop.app.utils.StringUtil;

public class TXIMConversationManager extends SimpleViewManager<LinearLayout> {

    public static final String TAG = "TXIMConversationManager";
    /**
     * Returned by getName; JavaScript must use this exact string to look up the component.
     */
    public static final String REACT_CLASS = "RCTTXIMConversationView";
    /**
     * Command ids that getCommandsMap exposes to JavaScript and receiveCommand switches on; the
     * three values only need to differ from each other.
     */
    public static final int COMMAND_REMOVE_ITEM = 7001;
    public static final int COMMAND_SET_CONVERSATION_TOP = 7002;
    public static final int COMMAND_DELETE_CONVERSATION = 7003;

    /**
     * Reassigned on every createViewInstance, so it holds only the most recently created view;
     * per-view work below uses the local conversationView or the root passed in instead.
     */
    TXIMConversationView mConversationView;
    /**
     * Also overwritten for each instance; both item listeners emit through whichever context this
     * holds at the moment of the tap.
     */
    ReactContext mReactContext;

    /**
     * Builds the view tree for one React instance: an outer TXIMConversationView holding a
     * ConversationLayout, with the list's click and long-click handlers wired to emit events. The
     * layout is built on the current Activity instead of the themed context.
     */
    @Override
    protected LinearLayout createViewInstance(final ThemedReactContext reactContext) {
        mReactContext = reactContext;
        final TXIMConversationView conversationView = new TXIMConversationView(reactContext);
        mConversationView = conversationView;
        mConversationView.setMinimumHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        mConversationView.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);

        final ConversationLayout conversationLayout = new ConversationLayout(reactContext.getCurrentActivity());
        conversationLayout.setVisibility(View.VISIBLE);
        conversationLayout.setMinimumHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        conversationLayout.setMinimumWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The kit's own title bar is hidden but keeps its space, because INVISIBLE, unlike GONE,
        // still takes part in layout.
        conversationLayout.getTitleBar().setVisibility(View.INVISIBLE);
        conversationLayout.setBackgroundColor(Color.WHITE);

        conversationLayout.initDefault();
        // Runs the group cleanup once, 500 ms after setup, on the layout's UI thread;
        // conversations that reach the adapter after that moment are not checked by it.
        conversationLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                cleanGroupConversation(conversationLayout);
            }
        }, 500);


        // Each tap becomes an onRCTEvent with cmd onItemClick; every field of the event is a
        // string, so JavaScript must JSON.parse data and read msg as the tapped position, e.g.
        // position 3 arrives as msg "3".
        conversationLayout.getConversationList().setOnItemClickListener(new ConversationListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ConversationInfo conversationInfo) {
                // avatarurl gets the first icon URL, or an empty string when the list is empty,
                // while the key iconUrl carries only how many icon URLs there are.
                try {
                    //将点击事件上报至reactNative页面
                    JSONObject data = new JSONObject()
                            .put("type", conversationInfo.getType())
                            .put("unRead", conversationInfo.getUnRead())
                            .put("conversationId", conversationInfo.getConversationId())
                            .put("avatarurl", conversationInfo.getIconUrlList().isEmpty() ? "" : conversationInfo.getIconUrlList().get(0))
                            .put("iconUrl", conversationInfo.getIconUrlList().size())
                            .put("title", conversationInfo.getTitle())
                            .put("isGroup", conversationInfo.isGroup())
                            .put("isTop", conversationInfo.isTop())
                            .put("lastMessageTime", conversationInfo.getLastMessageTime())
                            .put("position", position)
                            .put("lastMessage", conversationInfo.getLastMessage())
                            .put("id", conversationInfo.getId());
                    WritableMap event = Arguments.createMap();
                    event.putString("cmd", "onItemClick");
                    event.putString("data", data.toString());
                    event.putString("msg", "" + position);
                    event.putString("errCode", "0");
                    // The target is the local conversationView's React tag, not the
                    // mConversationView field, so with several instances each event reaches the
                    // view that was tapped; the event name must match the key registered in
                    // getExportedCustomBubblingEventTypeConstants.
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(conversationView.getId(), "onRCTEvent", event);
                } catch (Exception e) {
                    // Any failure while building the payload, such as a JSONException, is only
                    // printed, and no event is sent.
                    e.printStackTrace();
                }
            }
        });

        // Long presses send the same event shape with cmd OnItemLongClick, capitalised like the
        // kit's callback; the data JSON here has no avatarurl but otherwise carries the same
        // fields.
        conversationLayout.getConversationList().setOnItemLongClickListener(new ConversationListLayout.OnItemLongClickListener() {
            @Override
            public void OnItemLongClick(View view, int position, ConversationInfo conversationInfo) {
                try {
                    //将长按事件上报至reactNative页面
                    JSONObject data = new JSONObject()
                            .put("position", position)
                            .put("type", conversationInfo.getType())
                            .put("unRead", conversationInfo.getUnRead())
                            .put("conversationId", conversationInfo.getConversationId())
                            .put("iconUrl", conversationInfo.getIconUrlList().size())
                            .put("title", conversationInfo.getTitle())
                            .put("isGroup", conversationInfo.isGroup())
                            .put("isTop", conversationInfo.isTop())
                            .put("lastMessageTime", conversationInfo.getLastMessageTime())
                            .put("lastMessage", conversationInfo.getLastMessage())
                            .put("id", conversationInfo.getId());
                    WritableMap event = Arguments.createMap();
                    event.putString("cmd", "OnItemLongClick");
                    event.putString("data", data.toString());
                    event.putString("msg", "" + position);
                    event.putString("errCode", "0");
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(conversationView.getId(), "onRCTEvent", event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Adding the layout and storing it on the view lets receiveCommand and the prop setters
        // reach it later through getTXIMConversationLayout; they depend on this link.
        mConversationView.addView(conversationLayout);
        mConversationView.setTXIMConversationLayout(conversationLayout);
        return mConversationView;
    }

    /**
     * For each group item in the adapter, makes one getGroupsInfo request for that single id. Each
     * result whose type is null or not exactly "Public" queues its id and schedules a removal
     * pass. Conversations that are not groups are never touched.
     */
    private void cleanGroupConversation(final ConversationLayout conversationLayout) {
        Log.i(TAG, "cleanGroupConversation " + conversationLayout.getConversationList().getAdapter().getItemCount());

        try{
            // Shared by every callback and by the removal pass; ids accumulate and are never
            // cleared, so each pass rescans all ids queued so far.
            final List<String> idToMove = new LinkedList<>();
            // 群信息回调后，删除非公开群的会话
            final Runnable removeIdToMove = new Runnable() {
                @Override
                public void run() {
                    // The loop bound is read again on each iteration because deleteConversation
                    // shrinks the adapter.
                    for (int i = 0; i < conversationLayout.getConversationList().getAdapter().getItemCount(); i++) {
                        final ConversationInfo conversationInfo = conversationLayout.getConversationList().getAdapter().getItem(i);
                        if (conversationInfo.isGroup()) {
                            for (String id : idToMove) {
                                if (conversationInfo.getId().equals(id)) {
                                    Log.e(TAG, "cleanGroupConversation removeConversationInfo i = " + i + ", id = " + id);
                                    conversationLayout.deleteConversation(i, conversationInfo);
                                    // Stepping back makes the next iteration look at the item that
                                    // slid into slot i. Example: list [C2C A, group G1, group G2]
                                    // with G1 queued; G1 is deleted at i = 1, i drops to 0, then
                                    // rises to 1, which is now G2, so G2 is still checked.
                                    i--;
                                }
                            }
                        }
                    }
                }
            };
            for (int i = 0; i < conversationLayout.getConversationList().getAdapter().getItemCount(); i++) {
                final ConversationInfo conversationInfo = conversationLayout.getConversationList().getAdapter().getItem(i);
                Log.e(TAG, "cleanGroupConversation" + " ConversationInfo isGroup = " + conversationInfo.isGroup()
                        + ", type = " + conversationInfo.getType()
                        + ", ConversationId=" + conversationInfo.getConversationId()
                        + ", id=" + conversationInfo.getId());
                if (conversationInfo.isGroup()) {

                    List<String> groupIds = new LinkedList<>();
                    groupIds.add(conversationInfo.getId());
                    // One request per group, so N groups give N independent callbacks that may
                    // finish in any order; each success can trigger its own removal pass.
                    V2TIMManager.getGroupManager().getGroupsInfo(groupIds, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                        @Override
                        public void onError(int code, String desc) {
                            Log.e(TAG, "cleanGroupConversation" + " err code = " + code + ", desc = " + desc);
                        }

                        @Override
                        public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                            // An empty result list is ignored and onError only logs, so a failed
                            // lookup leaves the conversation in the list.
                            if (v2TIMGroupInfoResults.size() > 0) {
                                V2TIMGroupInfoResult v2TIMGroupInfoResult = v2TIMGroupInfoResults.get(0);
                                Log.e(TAG, "cleanGroupConversation" + " V2TIMGroupInfoResult id = " + v2TIMGroupInfoResult.getGroupInfo().getGroupID()
                                        + ", type = " + v2TIMGroupInfoResult.getGroupInfo().getGroupType());
                                // Only the exact, case-sensitive type string Public keeps a group;
                                // a null type also counts as non-public.
                                if (v2TIMGroupInfoResult.getGroupInfo().getGroupType() == null || !v2TIMGroupInfoResult.getGroupInfo().getGroupType().equals("Public")) {
                                    idToMove.add(v2TIMGroupInfoResult.getGroupInfo().getGroupID());
                                    // Deletion is posted to the layout so it runs on the UI thread
                                    // rather than inside the SDK callback, and only after the id
                                    // has been queued.
                                    conversationLayout.post(removeIdToMove);
                                }
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            // An exception during the scan is printed and ends the scan; requests already sent
            // still complete and can still remove items.
            e.printStackTrace();
        }
    }


    /**
     * Maps the command names JavaScript dispatches to the numeric ids that receiveCommand handles.
     */
    @Override
    public Map<String,Integer> getCommandsMap() {
        //注册接口
        Map<String,Integer> map = MapBuilder.of();
        map.put("removeItem", COMMAND_REMOVE_ITEM);
        map.put("setConversationTop", COMMAND_SET_CONVERSATION_TOP);
        map.put("deleteConversation", COMMAND_DELETE_CONVERSATION);
        return map;
    }

    /**
     * Each command expects the list position as the first array element; args.getInt(0) fails on
     * an empty array, and unknown ids are ignored. The cast holds because createViewInstance
     * always returns a TXIMConversationView.
     */
    @Override
    public void receiveCommand(LinearLayout root, int commandId, final ReadableArray args) {
        Log.i(TAG, "receiveCommand viewId:" + root.getId() + ", commandId:" + commandId + ", args: " + args);
        final TXIMConversationView view = (TXIMConversationView) root;
        switch (commandId) {
            case COMMAND_REMOVE_ITEM: {
                int position = args.getInt(0);
                view.removeItem(position);
                break;
            }

            case COMMAND_SET_CONVERSATION_TOP: {
                int position = args.getInt(0);
                view.setConversationTop(position);
                break;
            }
            case COMMAND_DELETE_CONVERSATION: {
                int position = args.getInt(0);
                view.deleteConversation(position);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Registers onRCTEvent as a bubbling event, so the JavaScript prop of that name receives both
     * click and long-click reports.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put("onRCTEvent",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onRCTEvent")))
                .build();
    }

    /**
     * Applies one color to both the list and the layout, setting it as a plain color and as a
     * ColorDrawable background. Strings rejected by StringUtil.isColor change nothing, and
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB".
     */
    @ReactProp(name = "backgroundColor")
    public void setBackgroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setBackgroundColor: " + color);
        if (!StringUtil.isColor(color)) return;
        TXIMConversationView v = (TXIMConversationView) view;
        v.getTXIMConversationLayout().getConversationList().setBackgroundColor(Color.parseColor(color));
        v.getTXIMConversationLayout().getConversationList().setBackground(new ColorDrawable(Color.parseColor(color)));
        v.getTXIMConversationLayout().setBackgroundColor(Color.parseColor(color));
        v.getTXIMConversationLayout().setBackground(new ColorDrawable(Color.parseColor(color)));
    }

    /**
     * A foreground drawable is drawn over the view's children, so an opaque color hides the list,
     * while a translucent value such as "#33000000" only tints it.
     */
    @ReactProp(name = "foregroundColor")
    public void setForegroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setForegroundColor: " + color);
        if (!StringUtil.isColor(color)) return;
        TXIMConversationView v = (TXIMConversationView) view;
        v.getTXIMConversationLayout().getConversationList().setForeground(new ColorDrawable(Color.parseColor(color)));
        v.getTXIMConversationLayout().setForeground(new ColorDrawable(Color.parseColor(color)));
    }

    /**
     * The value from JavaScript is passed unchanged to the list for the item's top text; the
     * bottom, date and avatar radius props below work the same way.
     */
    @ReactProp(name = "itemTopTextSize")
    public void setItemTopTextSize(LinearLayout view, int size) {
        Log.i(TAG, "setItemTopTextSize: " + size);
        TXIMConversationView v = (TXIMConversationView) view;
        v.getTXIMConversationLayout().getConversationList().setItemTopTextSize(size);
    }

    @ReactProp(name = "itemBottomTextSize")
    public void setItemBottomTextSize(LinearLayout view, int size) {
        Log.i(TAG, "setItemBottomTextSize: " + size);
        TXIMConversationView v = (TXIMConversationView) view;
        v.getTXIMConversationLayout().getConversationList().setItemBottomTextSize(size);
    }

    @ReactProp(name = "itemDateTextSize")
    public void setItemDateTextSize(LinearLayout view, int size) {
        Log.i(TAG, "setItemDateTextSize: " + size);
        TXIMConversationView v = (TXIMConversationView) view;
        v.getTXIMConversationLayout().getConversationList().setItemDateTextSize(size);
    }

    @ReactProp(name = "itemAvatarRadius")
    public void setItemAvatarRadius(LinearLayout view, int radius) {
        Log.i(TAG, "setItemAvatarRadius: " + radius);
        TXIMConversationView v = (TXIMConversationView) view;
        v.getTXIMConversationLayout().getConversationList().setItemAvatarRadius(radius);
    }

    /**
     * This name must equal the component name used on the JavaScript side.
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
