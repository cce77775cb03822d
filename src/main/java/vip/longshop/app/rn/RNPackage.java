/*
 * Registers the native side with React Native: one RNUtil module bound to the given context, and
 * six view managers, one per view type JS can create.
 */
package vip.longshop.app.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new RNUtil(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.asList(new TXIMChatManager(), new TXIMContactManager(), new TXIMConversationManager(),
                new TXLivePlayerManager(), new TXVodPlayerManager(), new TXLiveRoomManager());
    }
}
