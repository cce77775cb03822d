/*
 * Bridges a native chat screen from the IM UI kit into React Native as a view registered under
 * REACT_CLASS. createViewInstance builds a TXIMChatView that wraps a TXIMChatLayout, and it
 * forwards message clicks to JavaScript. JavaScript then drives the view through numbered commands
 * handled in receiveCommand, and styles it through ReactProp setters that cast the root back to
 * TXIMChatView. Every event sent back is a map with cmd, msg and errCode keys, and sometimes data,
 * emitted as onRCTEvent on the chat view's id. Commands such as sendCard and sendGroupRedPacket
 * read the conversation id from the ChatInfo that the chatInfo prop applies.
 */
package vip.longshop.app.rn;

import android.content.Intent;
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
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.v2.V2TIMFriendInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.ximigo.ouke.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import vip.longshop.app.live.MainActivity;
import vip.longshop.app.utils.StringUtil;

/**
 * Registers one React Native view type. Each instance is a TXIMChatView whose single added child
 * is a TXIMChatLayout, and every command and prop reaches the chat UI through that stored layout.
 */
public class TXIMChatManager extends SimpleViewManager<LinearLayout> {

    public static final String TAG = "TXIMChatManager";
    /**
     * JavaScript looks up this native view by this name, which getName returns.
     */
    public static final String REACT_CLASS = "RCTTXIMChatView";
    /**
     * Command ids 6001 to 6010 are the integers JavaScript sends. getCommandsMap pairs each id
     * with its JavaScript method name, and receiveCommand switches on the same ids, so a new
     * command needs an entry in both places.
     */
    public static final int COMMAND_SEND_AUDIO_CALL = 6001; //语音通话
    public static final int COMMAND_SEND_VIDEO_CALL = 6002; //视频通话
    public static final int COMMAND_REMOVE_ALL_MESSAGE = 6003;
    public static final int COMMAND_PACK_UP_KEYBOARD = 6004;
    public static final int COMMAND_LOAD_MESSAGES = 6005;
    public static final int COMMAND_SEND_MESSAGE = 6006;
    public static final int COMMAND_SEND_CUSTOM_MESSAGE = 6007;
    public static final int COMMAND_SEND_CARD = 6008;
    public static final int COMMAND_SEND_GROUP_RED_PACKET = 6009;
    public static final int COMMAND_SEND_LOCATION_MESSAGE = 6010;
    /**
     * Static handle to the manager that most recently created a view. Each createViewInstance call
     * overwrites it.
     */
    public static TXIMChatManager Instance = null;


    /**
     * Both fields hold the most recently created view and its context, and each new view
     * overwrites them. With several chat views mounted, the getters return only the latest one,
     * and the click callbacks emit through whichever context was assigned last.
     */
    TXIMChatView mChatView = null;
    ReactContext mReactContext = null;

    public TXIMChatManager() {
        super();
    }

    /**
     * Returns null until createViewInstance has run at least once.
     */
    public ReactContext getReactContext() {
        return mReactContext;
    }

    /**
     * Returns null until createViewInstance has run, and after that only the latest view.
     */
    public TXIMChatView getChatView() {
        return mChatView;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Builds the wrapper view and its chat layout, applies the defaults, and then attaches the
     * click and custom-draw listeners. The layout is added as a child and stored on the wrapper
     * before the wrapper is returned to React.
     */
    @Override
    protected LinearLayout createViewInstance(ThemedReactContext reactContext) {
        Log.i(TAG, "createViewInstance");
        mReactContext = reactContext;
        Instance = this;
        final TXIMChatView chatView = new TXIMChatView(reactContext);
        mChatView = chatView;
        mChatView.setMinimumHeight(-1);
        mChatView.setMinimumWidth(-1);
        // The layout is built from the current Activity, while the wrapper uses the themed React
        // context. getCurrentActivity returns null when no Activity is attached.
        TXIMChatLayout layout = new TXIMChatLayout(reactContext.getCurrentActivity());
        layout.setVisibility(View.VISIBLE);
        layout.setMinimumHeight(-1);
        layout.setMinimumWidth(-1);
        // INVISIBLE hides the title bar but keeps its space in the layout; GONE would free that
        // space.
        layout.getTitleBar().setVisibility(View.INVISIBLE);
        layout.setBackgroundColor(Color.WHITE); //默认背景色为白色
        layout.initDefault();

        // Each callback serialises the clicked message to JSON under data and sends the adapter
        // position as a string under msg, with errCode fixed at "0". Any exception while
        // serialising or emitting is printed, and no event reaches JavaScript for that click.
        layout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The native pop menu is shown before the event is built, so the menu still
                // appears even if emitting below throws.
                layout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
                try {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("cmd", "onMessageLongClick");
                    writableMap.putString("data", StringUtil.toJsonString(messageInfo));
                    writableMap.putString("msg", position + "");
                    writableMap.putString("errCode", "0");
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(chatView.getId(), "onRCTEvent", writableMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo msg) {
                try {
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("cmd", "onUserIconClick");
                    writableMap.putString("data", StringUtil.toJsonString(msg));
                    writableMap.putString("msg", position + "");
                    writableMap.putString("errCode", "0");
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(chatView.getId(), "onRCTEvent", writableMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, MessageInfo info) {
                try {
                    Log.i(TAG, "onUserIconLongClick:" + info.getFromUser() + ", " + info.getGroupNameCard() + "," + info.getTimMessage().getNickName() + ", " + info.getTimMessage().getUserID());
                    //判断当前输入框中是否存在要at 的信息，如是不存在则加上
                    if (!layout.getInputLayout().getInputText().getText().toString().contains(info.getTimMessage().getNickName())) {
                        layout.getInputLayout().updateInputText("@" + info.getTimMessage().getNickName(), info.getFromUser());
                    }

                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("cmd", "onUserIconLongClick");
                    writableMap.putString("data", StringUtil.toJsonString(info));
                    writableMap.putString("msg", position + "");
                    writableMap.putString("errCode", "0");
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(chatView.getId(), "onRCTEvent", writableMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Custom messages in the list are drawn by TXIMChatCustomMessageDraw instead of the kit's
        // default rendering.
        layout.getMessageLayout().setOnCustomMessageDrawListener(new TXIMChatCustomMessageDraw());
        mChatView.addView(layout);
        // Storing the layout on the view is how receiveCommand and every prop setter later find
        // it, through getTXIMChatLayout or the mTXIMChatLayout field.
        mChatView.setTXIMChatLayout(layout);

        return mChatView;
    }


    /**
     * Keys are the method names JavaScript calls on the view. Values must match the case labels in
     * receiveCommand, otherwise the command reaches the switch and matches nothing.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = MapBuilder.of();
        map.put("sendAudioCall", COMMAND_SEND_AUDIO_CALL);
        map.put("sendVideoCall", COMMAND_SEND_VIDEO_CALL);
        map.put("removeAllMessage", COMMAND_REMOVE_ALL_MESSAGE);
        map.put("packUpKeyboard", COMMAND_PACK_UP_KEYBOARD);
        map.put("loadMessages", COMMAND_LOAD_MESSAGES);
        map.put("sendMessage", COMMAND_SEND_MESSAGE);
        map.put("sendCustomMessage", COMMAND_SEND_CUSTOM_MESSAGE);
        map.put("sendCard", COMMAND_SEND_CARD);
        map.put("sendGroupRedPacket", COMMAND_SEND_GROUP_RED_PACKET);
        map.put("sendLocationMessage", COMMAND_SEND_LOCATION_MESSAGE);
        return map;
    }

    /**
     * Casts root to TXIMChatView, so root must be a view made by createViewInstance. The args
     * layout differs for each command and is read by index without checks. An id with no case is
     * logged and then ignored.
     */
    @Override
    public void receiveCommand(LinearLayout root, int commandId, ReadableArray args) {
        Log.i(TAG, "receiveCommand viewId:" + root.getId() + ", commandId:" + commandId + ", args: " + args);
        final TXIMChatView view = (TXIMChatView) root;
        switch (commandId) {
            case COMMAND_SEND_AUDIO_CALL:
                view.startAudioCall();
                break;
            case COMMAND_SEND_VIDEO_CALL:
                view.startVideoCall();
                break;
            case COMMAND_REMOVE_ALL_MESSAGE:
                view.removeAllMessage();
                break;
            case COMMAND_PACK_UP_KEYBOARD:
                view.packUpKeyboard();
                break;
            case COMMAND_LOAD_MESSAGES:
                view.mTXIMChatLayout.loadMessages();
                break;
            // args[0] is the sender id and args[1] is the text. The text is used both as the extra
            // and as the body of the SDK text message.
            case COMMAND_SEND_MESSAGE: {
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setFromUser(args.getString(0));
                messageInfo.setExtra(args.getString(1));
                messageInfo.setTimMessage(V2TIMManager.getMessageManager().createTextMessage(args.getString(1)));
                view.mTXIMChatLayout.sendMessage(messageInfo, false);
            }
            break;
            // args[0] is the description. args[1] and args[2] go to the SDK's longitude and
            // latitude parameters, in that order. The sender is the logged-in user, and the
            // description also becomes the extra.
            case COMMAND_SEND_LOCATION_MESSAGE: {
                V2TIMMessage message = V2TIMManager.getMessageManager().createLocationMessage(args.getString(0), args.getDouble(1), args.getDouble(2));
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setFromUser(V2TIMManager.getInstance().getLoginUser());
                messageInfo.setExtra(args.getString(0));
                messageInfo.setTimMessage(message);
                view.mTXIMChatLayout.sendMessage(messageInfo, false);
            }
            break;
            // args[0] is the custom payload string, which the UI kit helper wraps into a
            // MessageInfo.
            case COMMAND_SEND_CUSTOM_MESSAGE: {
                MessageInfo messageInfo = MessageInfoUtil.buildCustomMessage(args.getString(0));
                view.mTXIMChatLayout.sendMessage(messageInfo, false);
            }
            break;
            // Looks up friend info for the current chat's peer id. On failure it only logs. On
            // success it opens SendCardActivity once for each result whose friend user id equals
            // the chat id, passing a JSON string under the data extra.
            case COMMAND_SEND_CARD: {
                List<String> userIDList = new LinkedList<>();
                userIDList.add(view.getTXIMChatLayout().getChatInfo().getId());
                V2TIMManager.getFriendshipManager().getFriendsInfo(userIDList, new V2TIMValueCallback<List<V2TIMFriendInfoResult>>() {
                    @Override
                    public void onError(int code, String s) {
                        Log.e(TAG, "sendCard getFriendsInfo onError: " + code + ", " + s);
                    }

                    @Override
                    public void onSuccess(List<V2TIMFriendInfoResult> v2TIMFriendInfoResults) {
                        Log.e(TAG, "sendCard getFriendsInfo onSuccess: " + v2TIMFriendInfoResults.size());
                        for (V2TIMFriendInfoResult result : v2TIMFriendInfoResults) {
                            if (result.getFriendInfo().getUserID().equals(view.getTXIMChatLayout().getChatInfo().getId())) {
                                Intent intent = new Intent(view.getContext(), SendCardActivity.class);
                                // If a put throws, the trace is printed and the partly filled
                                // object is still sent. For a friend u1 named Amy, the extra reads
                                // {"chatType":"PersonalCard","userID":"u1","nickName":"Amy","faceURL":...}.
                                JSONObject sendData = new JSONObject();
                                try {
                                    sendData.put("chatType", "PersonalCard");
                                    sendData.put("userID", result.getFriendInfo().getUserProfile().getUserID());
                                    sendData.put("nickName", result.getFriendInfo().getUserProfile().getNickName());
                                    sendData.put("faceURL", result.getFriendInfo().getUserProfile().getFaceUrl());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("data", sendData.toString());
                                view.getContext().startActivity(intent);
                            }
                        }
                    }
                });
            }
            break;
            // args[0] must be a JSON object string. chatType and groupId are added or overwritten,
            // with groupId set to the current chat id. For chat g1, {"amount":5} gains chatType
            // "GroupRedPacket" and groupId "g1". A parse failure prints the trace, and nothing is
            // sent.
            case COMMAND_SEND_GROUP_RED_PACKET:
                try {
                    JSONObject data = new JSONObject(args.getString(0));
                    data.put("chatType", "GroupRedPacket");
                    data.put("groupId", view.getTXIMChatLayout().getChatInfo().getId());
                    Log.i(TAG, "sendGroupRedPacket: " + data.toString());
                    MessageInfo info = MessageInfoUtil.buildCustomMessage(data.toString());
                    // Before sending, the message is flagged as the user's own and as already
                    // read.
                    info.setSelf(true);
                    info.setRead(true);
                    view.mTXIMChatLayout.sendMessage(info, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Declares onRCTEvent as a bubbling event whose JavaScript prop is also onRCTEvent. Every
     * receiveEvent call in this class uses this name, so renaming it requires changes on both
     * sides.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(
                        "onRCTEvent",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onRCTEvent")))
                .build();
    }

    @ReactProp(name = "transferEnabled")
    public void setTransferEnabled(LinearLayout view, boolean transferEnabled) {
    }


    //语音回调
    @ReactProp(name = "audioEnabled")
    public void setAudioEnabled(LinearLayout view, boolean audioEnabled) {
        // Only true adds the action; false removes nothing. Each call with true adds one more unit
        // to the input's more-actions panel. A tap does not start a call; it emits
        // requestSendAudioCall, and startAudioCall runs only through the sendAudioCall command.
        if (audioEnabled) {
            TXIMChatView chatView = (TXIMChatView) view;

            InputMoreActionUnit audioUnit = new InputMoreActionUnit();
            audioUnit.setIconResId(R.drawable.ic_more_audio_call);
            audioUnit.setTitleId(R.string.app_audio_call);
            audioUnit.setOnClickListener(v -> {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("cmd", "requestSendAudioCall");
                writableMap.putString("msg", "requestSendAudioCall");
                writableMap.putString("errCode", "0");
                mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(chatView.getId(), "onRCTEvent", writableMap);
                Log.i(TAG, "audioUnit.setOnClickListener: ");
            });
            chatView.getTXIMChatLayout().getInputLayout().addAction(audioUnit);
        }
    }

    //视频回调
    @ReactProp(name = "videoEnabled")
    public void setVideoEnabled(LinearLayout view, boolean videoEnabled) {
        // Same pattern as audio: true appends one unit, false changes nothing. The tap only emits
        // requestSendVideoCall, and the call itself starts through the sendVideoCall command.
        if (videoEnabled) {
            TXIMChatView chatView = (TXIMChatView) view;

            InputMoreActionUnit videoUnit = new InputMoreActionUnit();
            videoUnit.setIconResId(R.drawable.ic_more_video_call);
            videoUnit.setTitleId(R.string.app_video_call);
            videoUnit.setOnClickListener(v -> {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("cmd", "requestSendVideoCall");
                writableMap.putString("msg", "requestSendVideoCall");
                writableMap.putString("errCode", "0");
                mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(chatView.getId(), "onRCTEvent", writableMap);
                Log.i(TAG, "videoUnit.setOnClickListener: ");
            });
            chatView.getTXIMChatLayout().getInputLayout().addAction(videoUnit);
        }
    }


    //红包回调
    @ReactProp(name = "moneyEnabled")
    public void setMoneyEnabled(LinearLayout view, boolean moneyEnabled) {
        // True appends one unit and false changes nothing. A tap only emits requestSendMoney to
        // JavaScript; nothing native handles the request.
        if (moneyEnabled) {
            TXIMChatView chatView = (TXIMChatView) view;

            InputMoreActionUnit moneyUnit = new InputMoreActionUnit();
            moneyUnit.setIconResId(R.drawable.ic_more_money);
            moneyUnit.setTitleId(R.string.app_chat_money);
            moneyUnit.setOnClickListener(v -> {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("cmd", "requestSendMoney");
                writableMap.putString("msg", "requestSendMoney");
                writableMap.putString("errCode", "0");
                mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(chatView.getId(), "onRCTEvent", writableMap);
                Log.i(TAG, "moneyUnit.OnClickListener: ");
            });
            chatView.getTXIMChatLayout().getInputLayout().addAction(moneyUnit);
        }
    }

    /**
     * 消息聊天背景颜色
     */
    @ReactProp(name = "messageLayoutBackgroundColor")
    public void setMessageLayoutBackgroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setMessageLayoutBackgroundColor: " + color);
        // A string that StringUtil.isColor rejects returns early and leaves the current color in
        // place. Accepted strings go through Color.parseColor, so "#FF0000" becomes opaque red,
        // 0xFFFF0000.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 消息聊天前景颜色
     */
    @ReactProp(name = "messageLayoutForegroundColor")
    public void setMessageLayoutForegroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setMessageLayoutForegroundColor: " + color);
        // A foreground drawable is painted over the view's content, so an opaque color hides the
        // messages. A value such as "#33000000" gives a translucent dark tint instead.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setForeground(new ColorDrawable(Color.parseColor(color)));
    }

    @ReactProp(name = "noticeLayoutForegroundColor")
    public void setNoticeLayoutForegroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setNoticeLayoutForegroundColor: " + color);
        // Same guard as the other color props. This foreground also covers the notice content, so
        // use a translucent value to keep it readable.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getNoticeLayout().setForeground(new ColorDrawable(Color.parseColor(color)));
    }

    @ReactProp(name = "noticeLayoutBackgroundColor")
    public void setNoticeLayoutBackgroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setNoticeLayoutBackgroundColor: " + color);
        // An invalid color string returns early and leaves the notice background unchanged.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getNoticeLayout().setBackgroundColor(Color.parseColor(color));
    }

    @ReactProp(name = "inputLayoutForegroundColor")
    public void setInputLayoutForegroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setInputLayoutForegroundColor: " + color);
        // The foreground is drawn over the input bar, including its text field and buttons, so an
        // opaque value hides them.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getInputLayout().setForeground(new ColorDrawable(Color.parseColor(color)));
    }

    @ReactProp(name = "inputLayoutBackgroundColor")
    public void setInputLayoutBackgroundColor(LinearLayout view, String color) {
        Log.i(TAG, "setInputLayoutBackgroundColor: " + color);
        // An invalid color string returns early and leaves the input bar background unchanged.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getInputLayout().setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 聊天内容字体颜色-右侧
     */
    @ReactProp(name = "rightChatContentFontColor")
    public void setRightChatContentFontColor(LinearLayout view, String color) {
        Log.i(TAG, "setRightChatContentFontColor: " + color);
        // Same isColor guard, then the parsed ARGB int goes to the message layout for the
        // right-side content text.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setRightChatContentFontColor(Color.parseColor(color));
    }

    //聊天内容字体颜色-左侧
    @ReactProp(name = "leftChatContentFontColor")
    public void setLeftChatContentFontColor(LinearLayout view, String color) {
        Log.i(TAG, "setLeftChatContentFontColor: " + color);
        // Same guard and parse as the right-side color, applied to the left-side content text.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setLeftChatContentFontColor(Color.parseColor(color));
    }

    //聊天内容字体大小
    @ReactProp(name = "chatContextFontSize")
    public void setChatContextFontSize(LinearLayout view, int chatContextFontSize) {
        // The size is passed through with no range check. Zero or negative values reach
        // setChatContextFontSize unchanged.
        Log.i(TAG, "setChatContextFontSize: " + chatContextFontSize);
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setChatContextFontSize(chatContextFontSize);
    }

    //聊天内容气泡背景颜色-右侧
    @ReactProp(name = "rightBubble")
    public void setRightBubble(LinearLayout view, String color) {
        Log.i(TAG, "setRightBubble: " + color);
        // The parsed color is wrapped in a ColorDrawable and used as the right bubble background.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setRightBubble(new ColorDrawable(Color.parseColor(color)));
    }

    //聊天内容气泡背景颜色-左侧
    @ReactProp(name = "leftBubble")
    public void setLeftBubble(LinearLayout view, String color) {
        Log.i(TAG, "setLeftBubble: " + color);
        // Same as the right bubble, applied to left-side bubbles.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setLeftBubble(new ColorDrawable(Color.parseColor(color)));
    }

    //聊天时间气泡背景颜色
    @ReactProp(name = "chatTimeBubble")
    public void setChatTimeBubble(LinearLayout view, String color) {
        Log.i(TAG, "setChatTimeBubble: " + color);
        // Wrapped in a ColorDrawable for the time-stamp bubble. An invalid string keeps the
        // previous bubble.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setChatTimeBubble(new ColorDrawable(Color.parseColor(color)));
    }

    //头像半径
    @ReactProp(name = "avatarRadius")
    public void setAvatarRadius(LinearLayout view, int avatarRadius) {
        // The radius is passed through without a range check.
        Log.i(TAG, "setAvatarRadius: " + avatarRadius);
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setAvatarRadius(avatarRadius);
    }

    //聊天时间字体大小
    @ReactProp(name = "chatTimeFontSize")
    public void setChatTimeFontSize(LinearLayout view, int chatTimeFontSize) {
        // Passed through unchanged, with no range check.
        Log.i(TAG, "setChatTimeFontSize: " + chatTimeFontSize);
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setChatTimeFontSize(chatTimeFontSize);
    }

    //聊天时间字体颜色
    @ReactProp(name = "chatTimeFontColor")
    public void setChatTimeFontColor(LinearLayout view, String color) {
        Log.i(TAG, "setChatTimeFontColor: " + color);
        // The same isColor guard and parse as the other color props.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setChatTimeFontColor(Color.parseColor(color));
    }

    //昵称字体大小
    @ReactProp(name = "nameFontSize")
    public void setNameFontSize(LinearLayout view, int nameFontSize) {
        // Passed through unchanged, with no range check.
        Log.i(TAG, "setNameFontSize: " + nameFontSize);
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setNameFontSize(nameFontSize);
    }

    //昵称字体颜色
    @ReactProp(name = "nameFontColor")
    public void setNameFontColor(LinearLayout view, String color) {
        Log.i(TAG, "setNameFontColor: " + color);
        // An invalid string returns early and leaves the name color unchanged.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setNameFontColor(Color.parseColor(color));
    }

    //通知内容气泡背景颜色
    @ReactProp(name = "tipsMessageBubble")
    public void setTipsMessageBubble(LinearLayout view, String color) {
        Log.i(TAG, "setTipsMessageBubble: " + color);
        // Wrapped in a ColorDrawable for tip bubbles, such as system notices in the list.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setTipsMessageBubble(new ColorDrawable(Color.parseColor(color)));
    }

    //通知内容字体大小
    @ReactProp(name = "tipsMessageFontSize")
    public void setTipsMessageFontSize(LinearLayout view, int tipsMessageFontSize) {
        // Passed through unchanged, with no range check.
        Log.i(TAG, "setTipsMessageFontSize: " + tipsMessageFontSize);
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setTipsMessageFontSize(tipsMessageFontSize);
    }

    //通知内容字体颜色
    @ReactProp(name = "tipsMessageFontColor")
    public void setTipsMessageFontColor(LinearLayout view, String color) {
        Log.i(TAG, "setTipsMessageFontColor: " + color);
        // The same isColor guard and parse as the other color props.
        if (!StringUtil.isColor(color)) return;
        ((TXIMChatView) view).getTXIMChatLayout().getMessageLayout().setTipsMessageFontColor(Color.parseColor(color));
    }

    /**
     * Expects a JSON string with chatName, userID and a numeric type that is compared against the
     * TIMConversationType values. Missing keys, or a type that is not a number, make getString or
     * getInt throw. That exception is caught and logged, and no ChatInfo is applied.
     */
    @ReactProp(name = "chatInfo")
    public void setChatInfo(LinearLayout view, String chatInfo) {
        Log.i(TAG, "setChatInfo: " + chatInfo);
        TXIMChatView chatView = (TXIMChatView) view;
        // A null or empty prop returns at once and keeps whatever chat was applied before.
        if (chatInfo == null || chatInfo.equals("")) {
            return;
        }
        try {
            JSONObject chatInfoData = new JSONObject(chatInfo);
            ChatInfo info = new ChatInfo();
            info.setChatName(chatInfoData.getString("chatName"));
            info.setId(chatInfoData.getString("userID"));
            // A type other than the C2C, System and Group values is never set on the ChatInfo
            // here.
            int type = chatInfoData.getInt("type");
            if (type == TIMConversationType.C2C.value()) {
                info.setType(TIMConversationType.C2C.value());
            } else if (type == TIMConversationType.System.value()) {
                info.setType(TIMConversationType.System.value());
            } else if (type == TIMConversationType.Group.value()) {
                info.setType(TIMConversationType.Group.value());
                // Group chats get a listener that opens the member picker with a GroupInfo built
                // from the chat id and name. The picker starts through the static
                // MainActivity.mainActivity with request code 1203, so its result arrives in that
                // activity's onActivityResult.
                chatView.getTXIMChatLayout().getInputLayout().setStartActivityListener(new InputLayout.onStartActivityListener() {
                    @Override
                    public void onStartGroupMemberSelectActivity() {
                        Intent intent = new Intent(chatView.getContext(), StartGroupMemberSelectActivity.class);
                        GroupInfo groupInfo = new GroupInfo();
                        groupInfo.setId(info.getId());
                        groupInfo.setChatName(info.getChatName());
                        intent.putExtra("groupInfo", groupInfo);
                        MainActivity.mainActivity.startActivityForResult(intent, 1203);
                    }

                    @Override
                    public boolean handleStartGroupLiveActivity() {
                        // Returning false tells the input layout that this listener did not handle
                        // the group-live action.
                        return false;
                    }
                });
            }

            Log.i(TAG, "setChatInfo: " + info.toString());
            List<String> list = new ArrayList<>();
            list.add(info.getId());
            // Fetches the peer's profile with the force-update flag set to true. Both outcomes are
            // only logged, and the profiles returned are not used.
            TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String error) {
                    Log.i(TAG, "getUsersProfile onError code:" + code + ", error:" + error);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> profiles) {
                    Log.i(TAG, "getUsersProfile onSuccess:");
                }
            });
            // Applying the info is posted to the layout's message queue. It runs after the current
            // UI-thread work, and after the group listener above has been set.
            chatView.getTXIMChatLayout().post(new Runnable() {
                @Override
                public void run() {
                    chatView.getTXIMChatLayout().setChatInfo(info);
                }
            });

        } catch (Exception e) {
            // Any parse or setup failure ends here, so the view keeps its previous chat info.
            e.printStackTrace();
            Log.e(TAG, "setChatInfo: " + e.getMessage());
        }
    }

}
