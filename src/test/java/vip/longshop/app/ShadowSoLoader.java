package vip.longshop.app;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a JVM has no app native-library folder; SoLoader runs in its test mode instead. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    /**
     * Replaces the call in MainApplication.onCreate.
     */
    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
        SoLoader.setInTestMode();
    }
}
