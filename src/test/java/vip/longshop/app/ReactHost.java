/*
 * Lets Robolectric tests run the app's React Native code without a JS engine. start launches
 * MainActivity, builds a ReactApplicationContext over a reflective proxy CatalystInstance, and
 * reads the app's package list from its ReactNativeHost. Tests then look up native modules and
 * view managers by JS name, create views, send commands as the bridge would, and inspect the
 * events the proxy records in viewEvents and deviceEvents. start must come first, since packages,
 * reactContext and themed are set there. idle runs queued main-looper work.
 */
package vip.longshop.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.touch.JSResponderHandler;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.robolectric.Shadows.shadowOf;

import vip.longshop.app.live.MainActivity;
import vip.longshop.app.live.MainApplication;

/** Plays React Native's JS host: starts the app, takes its packages, records what JS would receive. */
public class ReactHost {
    public MainApplication app;
    public MainActivity activity;
    public ActivityController<MainActivity> controller;
    public ReactApplicationContext reactContext;
    public ThemedReactContext themed;
    public List<ReactPackage> packages;
    /** Each RCTEventEmitter.receiveEvent as {name, map, tag}. */
    public final List<Object[]> viewEvents = new ArrayList<>();
    /** Each RCTDeviceEventEmitter.emit as {name, data}. */
    public final List<Object[]> deviceEvents = new ArrayList<>();
    /**
     * Tag for the next createView. It starts at 1 and grows by one per view, so views made by one
     * host get distinct ids.
     */
    private int nextTag = 1;

    public static ReactHost start() {
        return start(null);
    }

    /** Starts MainActivity as a launch of that URL (or a plain launch). */
    @SuppressWarnings("unchecked")
    public static ReactHost start(String url) {
        // Test mode is set first, so the SoLoader calls made while the activity and context start
        // load no native libraries.
        SoLoader.setInTestMode();
        ReactHost host = new ReactHost();
        host.app = (MainApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(host.app, MainActivity.class);
        if (url != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        // setup drives the activity through create, start and resume, as a real launch would.
        host.controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        host.activity = host.controller.get();
        host.reactContext = new ReactApplicationContext(host.app);
        // Giving the context the proxy as its instance routes JS module lookups and queue calls to
        // the handler in proxy.
        host.reactContext.initializeWithInstance(host.proxy(CatalystInstance.class));
        // Marking the host resumed with the activity lets modules reach it as their current
        // activity.
        host.reactContext.onHostResume(host.activity);
        host.themed = new ThemedReactContext(host.reactContext, host.activity);
        try {
            // getPackages is protected in ReactNativeHost, so it is reached by reflection.
            // Invoking the base-class method still dispatches to MainApplication's override.
            Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            host.packages = (List<ReactPackage>) getPackages.invoke(host.app.getReactNativeHost());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return host;
    }

    /** A native module by its JS name, asked of each package as the host does. */
    public NativeModule module(String name) {
        // Packages are asked in list order and the first match wins. A TurboReactPackage builds a
        // module by name; any other package is asked for all its modules again on each call.
        for (ReactPackage pkg : packages) {
            if (pkg instanceof TurboReactPackage) {
                NativeModule module = ((TurboReactPackage) pkg).getModule(name, reactContext);
                if (module != null) return module;
            } else {
                for (NativeModule module : pkg.createNativeModules(reactContext)) {
                    if (module.getName().equals(name)) return module;
                }
            }
        }
        return null;
    }

    /**
     * Managers cached by name, so each name maps to one instance for the host's life.
     * computeIfAbsent stores no null, so an unknown name is searched again on every call.
     */
    private final java.util.Map<String, ViewManager> made = new java.util.HashMap<>();

    /** The view manager of that name, asked of the app's packages once, as the host does. */
    @SuppressWarnings("unchecked")
    public ViewManager manager(String name) {
        return made.computeIfAbsent(name, n -> {
            for (ReactPackage pkg : packages) {
                if (pkg instanceof TurboReactPackage) continue; // React Native's own views
                for (ViewManager manager : (List<ViewManager>) pkg.createViewManagers(reactContext)) {
                    if (manager.getName().equals(n)) return manager;
                }
            }
            return null;
        });
    }

    /** Creates a view through its manager with props by name: key, value, key, value... */
    public View createView(String managerName, Object... props) {
        // Props come as alternating key/value pairs. For example, createView(CV,
        // "backgroundColor", "#112233") passes {backgroundColor: "#112233"}, and the first view
        // made gets tag 1.
        return manager(managerName).createView(nextTag++, themed, new ReactStylesDiffMap(JavaOnlyMap.of(props)), null,
                new JSResponderHandler());
    }

    /** Sends a command by name as the bridge does, to the manager that made the view. */
    @SuppressWarnings("unchecked")
    public void command(String managerName, View view, String command, Object... args) {
        ViewManager manager = manager(managerName);
        // The command name becomes its integer id through the manager's getCommandsMap; the
        // arguments go over as a JavaOnlyArray, as the bridge delivers them.
        manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(command), JavaOnlyArray.of(args));
    }

    /**
     * The data maps of the recorded view events with that name, oldest first.
     */
    public List<ReadableMap> events(String name) {
        List<ReadableMap> list = new ArrayList<>();
        for (Object[] e : viewEvents) {
            if (e[0].equals(name)) list.add((ReadableMap) e[1]);
        }
        return list;
    }

    public ReadableMap lastEvent(String name) {
        List<ReadableMap> list = events(name);
        // Null when no event of that name was recorded.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The last event of that name whose key holds that value. */
    public ReadableMap event(String name, String key, String value) {
        // found is overwritten on each match, so the last match in recording order is returned, or
        // null if none matches. value must not be null.
        ReadableMap found = null;
        for (ReadableMap map : events(name)) {
            if (map.hasKey(key) && value.equals(map.getString(key))) found = map;
        }
        return found;
    }

    /** The view id (tag) that the last event of that name went to. */
    public int lastTag(String name) {
        // Stays -1 when no event of that name was recorded; otherwise it ends as the tag of the
        // last one.
        int tag = -1;
        for (Object[] e : viewEvents) {
            if (e[0].equals(name)) tag = (Integer) e[2];
        }
        return tag;
    }

    public void idle() {
        // Runs the main-looper tasks that are due now, such as Handler posts from views or from
        // worker threads that have already finished.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T> T proxy(Class<T> type) {
        // One dynamic proxy per interface. Getters that return interfaces get further proxies, so
        // chains like getReactQueueConfiguration().getUIQueueThread() work.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, method, args) -> {
            switch (method.getName()) {
                case "getJSModule":
                    return proxy((Class<?>) args[0]);
                case "getReactQueueConfiguration":
                    return proxy(ReactQueueConfiguration.class);
                case "getUIQueueThread": case "getNativeModulesQueueThread": case "getJSQueueThread":
                    return proxy(MessageQueueThread.class);
                // Queue work runs at once on the calling thread, and isOnThread answers true, so
                // code that hops to the UI, JS or native-modules queue runs synchronously inside
                // the test.
                case "runOnQueue":
                    ((Runnable) args[0]).run();
                    return true;
                case "callOnQueue":
                    return CompletableFuture.completedFuture(((java.util.concurrent.Callable<?>) args[0]).call());
                case "isOnThread":
                    return true;
                case "receiveEvent":
                    // receiveEvent(targetTag, eventName, event) is stored reordered as {name, map,
                    // tag}, the layout that events and lastTag read.
                    viewEvents.add(new Object[]{args[1], args[2], args[0]});
                    return null;
                case "emit":
                    deviceEvents.add(new Object[]{args[0], args[1]});
                    return null;
                // Object methods get identity-based answers so proxies behave in hash maps and
                // print readably.
                case "hashCode":
                    return System.identityHashCode(p);
                case "equals":
                    return p == args[0];
                case "toString":
                    return type.getSimpleName();
            }
            Class<?> r = method.getReturnType();
            // Every other method gets a default: false for boolean returns, a zero for int
            // returns, and null for object returns.
            return r == boolean.class ? false : r == int.class || r == long.class ? 0 : null;
        });
    }

    /** A JS callback that records each call. */
    public static class Cb implements com.facebook.react.bridge.Callback {
        /**
         * The argument array of each invoke, in call order.
         */
        public final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        public Object[] last() {
            // Null when the callback was never invoked.
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }
}
