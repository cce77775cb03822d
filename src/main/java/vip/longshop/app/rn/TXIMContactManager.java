/*
 * Exposes a contact list to React Native as RCTTXIMContactView. Each created view wraps a UI kit
 * ContactLayout in a TXIMContactView, loads the contact list and sends item taps to JS as an
 * onRCTEvent carrying JSON. The dataSourceType, backgroundColor and foregroundColor props are
 * applied to the wrapped layout, reached by casting the view React Native passes in.
 */
package vip.longshop.app.rn;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;

import java.util.Map;

import org.json.JSONObject;

import vip.longshop.app.utils.StringUtil;

public class TXIMContactManager extends SimpleViewManager<LinearLayout> {

    public static final String REACT_CLASS = "RCTTXIMContactView";
    public static final String TAG = "TXIMContactManager";

    /**
     * Overwritten on each createViewInstance, so these fields refer to the most recently created
     * view; the prop setters use their view argument instead.
     */
    ReactContext mReactContext;
    TXIMContactView mContactView;

    // RN端调用的组件名称
    @Override
    public String getName() {
        return REACT_CLASS;
    }


    // 创建RN使用的视图实例
    @Override
    protected LinearLayout createViewInstance(ThemedReactContext reactContext) {
        mReactContext = reactContext;
        final TXIMContactView contactView = new TXIMContactView(reactContext);
        // The click listener below captures the local contactView, so each view's events carry its
        // own id even after mContactView is reassigned.
        mContactView = contactView;
        mContactView.setMinimumHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mContactView.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        ContactLayout contactLayout = new ContactLayout(reactContext);

        // 子布局未经测量，此处先固定宽高
        contactLayout.setVisibility(View.VISIBLE);
        contactLayout.setMinimumHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contactLayout.setMinimumWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        contactLayout.setBackgroundColor(Color.WHITE);
        contactLayout.getContactListView().setBackgroundColor(Color.WHITE);
        // INVISIBLE hides the title bar but still reserves its space in the layout.
        contactLayout.getTitleBar().setVisibility(View.INVISIBLE);
        // Starts on the contact list; the dataSourceType prop can load a different source later.
        contactLayout.getContactListView().loadDataSource(ContactListView.DataSource.CONTACT_LIST);
        contactLayout.getContactListView().setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contactItemBean) {
                try {
                    // For example, tapping the third row sends position 2 inside the data JSON
                    // string, msg "2" and errCode "0".
                    JSONObject jsonObject = new JSONObject().put("position", position)
                            .put("avatarurl", contactItemBean.getAvatarurl())
                            .put("userID", contactItemBean.getId())
                            .put("nickname", contactItemBean.getNickname())
                            .put("remark", contactItemBean.getRemark())
                            .put("target", contactItemBean.getTarget());
                    WritableMap eventData = Arguments.createMap();
                    eventData.putString("cmd", "onItemClick");
                    eventData.putString("data", jsonObject.toString());
                    eventData.putString("msg", position + "");
                    eventData.putString("errCode", "0");
                    mReactContext.getJSModule(RCTEventEmitter.class).receiveEvent(contactView.getId(), "onRCTEvent", eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Stored after being added, so the prop setters can reach the layout through the host
        // view.
        mContactView.addView(contactLayout);
        mContactView.setTXIMContactLayout(contactLayout);

        return mContactView;
    }


    /**
     * Registers onRCTEvent as a bubbling event delivered to the JS prop of the same name.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // 此处定义事件名称，事件名称需要key为以top开头，或者phasedRegistrationNames.bubbled为key的一级映射
        return MapBuilder.builder()
                .put("onRCTEvent",
                        MapBuilder.of("phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onRCTEvent"))).build();
    }



    /**
     * The cast requires a view created by this manager; the list reloads from the given source.
     */
    @ReactProp(name = "dataSourceType")
    public void setDataSourceType(LinearLayout contactView, int dataSourceType) {
        Log.i(TAG, "setDataSourceType: " + dataSourceType);
        ((TXIMContactView)contactView).getTXIMContactLayout().getContactListView().loadDataSource(dataSourceType);
    }


    @ReactProp(name = "backgroundColor")
    public void setBackgroundColor(LinearLayout contactView, String backgroundColor) {
        Log.i(TAG, "setBackgroundColor: " + backgroundColor);
        // Strings that StringUtil.isColor rejects are ignored, which leaves the current colors in
        // place.
        if (!StringUtil.isColor(backgroundColor)) return;
        TXIMContactView view = (TXIMContactView) contactView;
        // Each of the list and the layout gets the color twice; the ColorDrawable set second
        // replaces the background drawable.
        view.getTXIMContactLayout().getContactListView().setBackgroundColor(Color.parseColor(backgroundColor));
        view.getTXIMContactLayout().getContactListView().setBackground(new ColorDrawable(Color.parseColor(backgroundColor)));
        view.getTXIMContactLayout().setBackgroundColor(Color.parseColor(backgroundColor));
        view.getTXIMContactLayout().setBackground(new ColorDrawable(Color.parseColor(backgroundColor)));
    }

    @ReactProp(name = "foregroundColor")
    public void setForegroundColor(LinearLayout contactView, String foregroundColor) {
        Log.i(TAG, "setForegroundColor: " + foregroundColor);
        if (!StringUtil.isColor(foregroundColor)) return;
        TXIMContactView view = (TXIMContactView) contactView;
        // Foreground drawables are drawn over the list and layout contents.
        view.getTXIMContactLayout().getContactListView().setForeground(new ColorDrawable(Color.parseColor(foregroundColor)));
        view.getTXIMContactLayout().setForeground(new ColorDrawable(Color.parseColor(foregroundColor)));
    }
}
