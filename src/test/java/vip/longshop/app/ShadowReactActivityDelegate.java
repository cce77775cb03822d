package vip.longshop.app;

import com.facebook.react.ReactActivityDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: loading the JS bundle needs the JS engine's native libraries, which a JVM has not. */
@Implements(ReactActivityDelegate.class)
public class ShadowReactActivityDelegate {
    /**
     * The activity runs with no JS app loaded.
     */
    @Implementation
    protected void loadApp(String appKey) {
    }
}
