/*
 * Exposes native Android features to React Native JavaScript as a bridge module: SDK setup for
 * messaging, live streaming and short video, device queries (channel meta-data, notch and
 * navigation bar, installed packages, permissions), image sharing to fixed app components,
 * mini-program launch, and notifications with optional ring and vibration. Most methods report
 * back through Callbacks passed from JavaScript, failure first and success second. Static fields
 * hold state shared across calls and instances: the latest React context used by sendEvent, the
 * lazily created WXAPI, and the two alert flags that enableMessageRing and enableMessageVibrate
 * set and notificate reads.
 */
package vip.longshop.app.rn;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.ugc.TXUGCBase;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;

import vip.longshop.app.utils.AndroidUtil;
import vip.longshop.app.utils.FileUtils;
import vip.longshop.app.utils.PhoneUtil;

public class RNUtil extends ReactContextBaseJavaModule {
    public static final String TAG = "RNUtil";
    /**
     * Overwritten by every constructor call, so it holds the context of the most recently created
     * module; sendEvent dereferences it, so a module must have been constructed before any event
     * is sent.
     */
    public static ReactApplicationContext mReactContext;

    /**
     * Created on the first openWeiXinMiniProgram call with that call's appId and reused
     * afterwards; later calls passing another appId still go through this first instance.
     */
    public static IWXAPI api;
    /**
     * Returned unchanged by getUpenUrlQuery; it starts empty, so JavaScript gets a string rather
     * than null until something assigns it.
     */
    public static String openUrlQuery = "";

    /**
     * Replaced on each openWeiXinMiniProgram call, so only the latest success callback is kept.
     */
    public static Callback _successCallback;
    public static Callback _errorCallback;
    /**
     * Both flags default to false and, being static, are shared by every instance; notificate
     * reads them on each call.
     */
    public static boolean Enable_Message_Vibrate;
    public static boolean Enable_Message_Ring;

    public RNUtil(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    /**
     * The returned name is the key JavaScript uses to look up this module, so changing TAG changes
     * the module's name on the JavaScript side.
     */
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * duration goes straight to Toast, which expects Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG
     * (1).
     */
    @ReactMethod
    public void showAlert(String msg, int duration) {
        Toast.makeText(getReactApplicationContext(), msg, duration).show();
    }

    @ReactMethod
    public void getUpenUrlQuery(Callback successCallback) {
        successCallback.invoke(RNUtil.openUrlQuery);
    }

    /**
     * Any exception during configuration or init is caught and its message sent to failCallback;
     * successCallback gets a fixed text only after both TUIKit and the friendship manager are
     * initialised.
     */
    @ReactMethod
    public void initTXIM(int sdkAppId, Callback failCallback, Callback successCallback) {
        try {
            Log.i(TAG, "initTXIM: " + sdkAppId);
            // The configs object fetched from TUIKit is changed in place and then handed to
            // TUIKit.init, so these setters must run before init.
            TUIKitConfigs configs = TUIKit.getConfigs();
            configs.setCustomFaceConfig(new CustomFaceConfig());
            configs.setGeneralConfig(new GeneralConfig());
    
            TUIKit.init(getReactApplicationContext(), sdkAppId, configs);
            TIMFriendshipManager.getInstance().init();

            successCallback.invoke("腾讯云即时通讯服务初始化成功");
            Log.i(TAG, "initTXIM successful");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, "initTXIM failed");
            failCallback.invoke("腾讯云即时通讯服务初始化失败：" + ex.getMessage());
        }
    }

    /**
     * Sets the live-streaming licence, then reports a fixed text followed by the licence info the
     * SDK returns; any exception goes to failCallback with its message.
     */
    @ReactMethod
    public void initTXBase(String appId, String licence, Callback failCallback, Callback successCallback) {
        try {
            Log.i(TAG, "initTXBase: " + appId + ", " + licence);
            TXLiveBase.getInstance().setLicence(getReactApplicationContext(), appId, licence);

            successCallback.invoke("腾讯云直播初始化成功: " + TXLiveBase.getInstance().getLicenceInfo(getReactApplicationContext()));
            Log.i(TAG, "initTXBase successful");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, "initTXBase failed");
            failCallback.invoke("腾讯云直播初始化失败：" + ex.getMessage());
        }
    }

    /**
     * Same pattern as initTXBase for the short-video SDK; the licence info is read twice, once for
     * the log and once for the success text.
     */
    @ReactMethod
    public void initTXUGC(String appId, String licence, Callback failCallback, Callback successCallback) {
        try {
            Log.i(TAG, "initTXUGC: " + appId + ", " + licence);
            TXUGCBase.getInstance().setLicence(getReactApplicationContext(), appId, licence);
            Log.i(TAG, "TXUGCBase.getInstance().getLicence....." + TXUGCBase.getInstance().getLicenceInfo(getReactApplicationContext()));
    
            successCallback.invoke("腾讯云短视频服务初始化成功: " + TXUGCBase.getInstance().getLicenceInfo(getReactApplicationContext()));
            Log.i(TAG, "TXUGCBase successful");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage());
            Log.e(TAG, "TXUGCBase failed");
            failCallback.invoke("腾讯云短视频服务初始化失败：" + ex.getMessage());
        }
    }

    /**
     * Reads a meta-data string from the application's manifest through the current activity. If
     * the package is not found, failCallback gets an empty string and the method returns;
     * otherwise successCallback gets the value, which is null when the key is absent from the
     * meta-data Bundle.
     */
    @ReactMethod
    public void getAppChannel(Callback failCallback, Callback successCallback) {
        String value = null;
        try {
            ApplicationInfo appInfo = getCurrentActivity().getPackageManager()
                    .getApplicationInfo(getCurrentActivity().getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            failCallback.invoke("");
            return;
        }
        successCallback.invoke(value);
    }

    /**
     * Delegates to PhoneUtil with the current activity; any exception, including one from a
     * missing activity, becomes failCallback with its message.
     */
    @ReactMethod
    public void getNotchInScreenHeight(Callback failCallback, Callback successCallback) {
        try {
            successCallback.invoke(PhoneUtil.getNotchInScreenHeight(this.getCurrentActivity()));
        } catch(Exception e) {
            e.printStackTrace();
            failCallback.invoke(e.getMessage());
        }
    }

    @ReactMethod
    public void getNavigationBarHeight(Callback failCallback, Callback successCallback) {
        try {
            successCallback.invoke(PhoneUtil.getNavigationHeight(this.getCurrentActivity()));
        } catch(Exception e) {
            e.printStackTrace();
            failCallback.invoke(e.getMessage());
        }
    }

    /**
     * Reads a static PhoneUtil flag rather than querying the activity, so it reports whatever
     * PhoneUtil last stored; failCallback is never invoked here.
     */
    @ReactMethod
    public void hasNavigationBar(Callback failCallback, Callback successCallback) {
        successCallback.invoke(PhoneUtil.isNavigationBarExist);
    }

    @ReactMethod
    public void hasNotchInScreen(Callback failCallback, Callback successCallback) {
        try {
            successCallback.invoke(PhoneUtil.hasNotchInScreen(this.getCurrentActivity()));
        } catch(Exception e) {
            e.printStackTrace();
            failCallback.invoke(e.getMessage());
        }
    }

    /**
     * Builds the query string for a signed push URL: txSecret is the lowercase hex MD5 of bizKey +
     * streamName + txTime written in uppercase hex. Example: bizKey "k", streamName "s", txTime
     * "255" gives input "ksFF"; the 16-byte digest becomes 32 hex characters, and the result is
     * "txSecret=<32 chars>&txTime=FF". A txTime that is not a decimal long throws
     * NumberFormatException, which reaches failCallback.
     */
    @ReactMethod
    public void getTXLivePushSafeUrl(String bizKey, String streamName, String txTime, Callback failCallback, Callback successCallback) {
        try {
            // txTime arrives as a decimal string and is re-encoded as uppercase hex; the same
            // conversion is repeated for the txTime parameter below, and the two must match for
            // the signature to line up with the URL.
            String input = bizKey + streamName + Long.toHexString(Long.parseLong(txTime)).toUpperCase();

            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 explicitly keeps the digest independent of the platform's default
            // charset.
            byte[] resultByteArray = messageDigest.digest(input.getBytes("UTF-8"));
            String txSecret = byteArrayToHexString(resultByteArray);

            String url = "";
            if (txSecret != null) {
                url = "txSecret=" + txSecret + "&txTime=" + Long.toHexString(Long.parseLong(txTime)).toUpperCase();
            }
            successCallback.invoke(url);
        } catch(Exception e) {
            e.printStackTrace();
            failCallback.invoke(e.getMessage());
        }
    }

    //byte 转换为 16进制字符串
    private static final char[] DIGITS_LOWER =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two characters, high nibble first, so the output is twice the input
     * length. Masking with 0xF0 before the unsigned shift keeps the index in 0..15 even for
     * negative bytes: byte 0xA7 (-89) gives 0xF0 & -89 = 0xA0, shifted to 10, so 'a', and 0x0F &
     * -89 = 7, so '7', giving "a7".
     */
    private static String byteArrayToHexString(byte[] data) {
        char[] out = new char[data.length << 1];

        for (int i = 0, j = 0; i < data.length; i++) {
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * Only checks and never requests. Success with "PERMISSION_GRANTED" requires write storage to
     * be granted; a denied permission or any exception, such as a missing current activity, falls
     * through to failCallback.
     */
    @ReactMethod
    public void checkWritePermission(Callback failCallback, Callback successCallback) {
        try {
            int permission = ContextCompat.checkSelfPermission(this.getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                successCallback.invoke("PERMISSION_GRANTED");
                return;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        failCallback.invoke("PERMISSION_NOT_GRANTED");
    }

    /**
     * Success only when GPS is enabled and fine location is already granted. With GPS on but no
     * permission it shows a dialog whose positive button requests fine and coarse location; with
     * GPS off it shows a toast and opens the location settings screen. In both cases, and on any
     * exception, failCallback is invoked at once, without waiting for the user's choice.
     */
    @ReactMethod
    public void checkLocationPermission(Callback failCallback, Callback successCallback) {
        try {
            LocationManager locationManager = (LocationManager) this.getCurrentActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (ok) {
                int permission = ContextCompat.checkSelfPermission(this.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    successCallback.invoke("PERMISSION_GRANTED");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this.getCurrentActivity())
                        .setTitle("位置权限不可用")
                        .setMessage("样例商城需要使用您的手机位置为你推荐酒店；")
                        .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs later on the UI thread when the button is tapped, so the
                                // current activity is looked up at that moment rather than
                                // captured when the dialog was built.
                                ActivityCompat.requestPermissions(
                                        getCurrentActivity(),
                                        new String[]{
                                                Manifest.permission.ACCESS_FINE_LOCATION,
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                        },
                                        LOCATION_CODE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // Cancel only dismisses the dialog; JavaScript has already received
                            // failCallback.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(true);
                builder.show();
            } else {
                Log.e("BRG", "系统检测到未开启GPS定位服务");
                Toast.makeText(this.getCurrentActivity(), "请设置开启GPS定位服务", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // 1315 is only the request code for the settings screen; the result goes to the
                // activity's onActivityResult and is not handled in this class.
                this.getCurrentActivity().startActivityForResult(intent, 1315);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        failCallback.invoke("PERMISSION_NOT_GRANTED");
    }

    /**
     * Holds only the storage write permission; used by requstWritePermission with request code
     * 321.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code passed with the location request from the dialog in checkLocationPermission;
     * 0x14B is 331 in decimal.
     */
    public static final int LOCATION_CODE = 0x14B;

    /**
     * Shows the system request and reports "PERMISSION_REQUESTED" immediately; the user's answer
     * goes to the activity's permission-result callback, not to these Callbacks.
     */
    @ReactMethod
    public void requstWritePermission(Callback failCallback, Callback successCallback) {
        try {
            ActivityCompat.requestPermissions(getCurrentActivity(), permissions, 321);
            successCallback.invoke("PERMISSION_REQUESTED");
        } catch (Exception ex) {
            ex.printStackTrace();
            failCallback.invoke(ex.getMessage());
        }
    }

    /**
     * A NameNotFoundException is treated as "not installed": packageInfo stays null and
     * notInstalledCallback receives the package name with a suffix; a found package goes to
     * installedCallback.
     */
    @ReactMethod
    public void isInstalledPackage(String packageName, Callback notInstalledCallback, Callback installedCallback) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getCurrentActivity().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            notInstalledCallback.invoke(packageName + "未安装");
        } else {
            installedCallback.invoke(packageName + "已安装");
        }
    }

    /**
     * Downloads one image, saves it under a timestamped name and sends it with ACTION_SEND.
     * platform picks a fixed target component for "WEIXIN", "TIMELINE", "QQ" or "QZONE"; any other
     * value leaves the component unset, so the system resolves the intent by action and type
     * alone.
     */
    @ReactMethod
    public void sharePicUrl(String platform, String description, String picUrl, Callback failCallback, Callback successCallback) {
        try {
            // Everything inside, including the download and startActivity, runs on the new thread,
            // and the callbacks are invoked from that thread; sharePicUrl itself returns as soon
            // as start() is called.
            Thread thread = new Thread(() -> {
                Intent intent = new Intent();
                if (platform.equals("WEIXIN")) {
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(componentName);
                } else if (platform.equals("TIMELINE")) {
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(componentName);
                } else if (platform.equals("QQ")) {
                    ComponentName componentName = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                    intent.setComponent(componentName);
                } else if (platform.equals("QZONE")) {
                    ComponentName componentName = new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                    intent.setComponent(componentName);
                }

                File shareFile = FileUtils.saveImageToSdCard(picUrl, "SHARE_" + System.currentTimeMillis() + ".jpg", this.getCurrentActivity().getApplicationContext());
                if (!shareFile.exists()) {
                    failCallback.invoke("图片下载失败");
                    return;
                }
                Uri uri = FileUtils.getUri(this.getCurrentActivity(), getReactApplicationContext().getPackageName() + ".provider", shareFile);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");//分享图片
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // A custom extra key that Android itself does not interpret; it rides along with
                // the image for the receiving component.
                intent.putExtra("Kdescription", description);

                this.getCurrentActivity().startActivity(intent);
                successCallback.invoke("调用成功");
            });
            // the catch below does not reach the worker: its failures go to failCallback here
            thread.setUncaughtExceptionHandler((t, ex) -> failCallback.invoke(ex.getMessage()));
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            failCallback.invoke(ex.getMessage());
        }
    }

    /**
     * Like sharePicUrl, but picUrls is a comma-separated list: each URL is downloaded, entries
     * whose file does not exist are skipped, and the rest go out in one ACTION_SEND_MULTIPLE.
     * Example: "a,b,c" where b fails sends two URIs; if all fail, failCallback gets the
     * download-failed text. An empty string splits into one empty entry.
     */
    @ReactMethod
    public void sharePicUrls(String platform, String description, String picUrls, Callback failCallback, Callback successCallback) {
        try {
            Thread thread = new Thread(() -> {
                Intent intent = new Intent();
                if (platform.equals("WEIXIN")) {
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(componentName);
                } else if (platform.equals("TIMELINE")) {
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(componentName);
                } else if (platform.equals("QQ")) {
                    ComponentName componentName = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                    intent.setComponent(componentName);
                } else if (platform.equals("QZONE")) {
                    ComponentName componentName = new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                    intent.setComponent(componentName);
                }

                ArrayList<Uri> imagesUri = new ArrayList<>();

                String[] picUrlArray = picUrls.split(",");
                for (String picUrl : picUrlArray) {
                    File shareFile = FileUtils.saveImageToSdCard(picUrl, "SHARE_" + System.currentTimeMillis() + ".jpg", this.getCurrentActivity().getApplicationContext());
                    if (shareFile.exists()) {
                        Uri uri = FileUtils.getUri(this.getCurrentActivity(), getReactApplicationContext().getPackageName() + ".provider", shareFile);
                        imagesUri.add(uri);
                    }
                }

                if (imagesUri.size() == 0) {
                    failCallback.invoke("图片下载失败");
                    return;
                }

                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");//分享图片
                intent.putExtra(Intent.EXTRA_STREAM,imagesUri);
                intent.putExtra("Kdescription", description);

                this.getCurrentActivity().startActivity(intent);
                successCallback.invoke("调用成功");
            });
            // the catch below does not reach the worker: its failures go to failCallback here
            thread.setUncaughtExceptionHandler((t, ex) -> failCallback.invoke(ex.getMessage()));
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            failCallback.invoke(ex.getMessage());
        }
    }

    /**
     * Shares files already on the device: picPaths is a comma-separated list of local paths,
     * nothing is downloaded, and paths that do not exist are skipped; if none exist, failCallback
     * gets a not-found text.
     */
    @ReactMethod
    public void sharePicPaths(String platform, String description, String picPaths, Callback failCallback, Callback successCallback) {
        try {
            Thread thread = new Thread(() -> {
                Intent intent = new Intent();
                if (platform.equals("WEIXIN")) {
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                    intent.setComponent(componentName);
                } else if (platform.equals("TIMELINE")) {
                    ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    intent.setComponent(componentName);
                } else if (platform.equals("QQ")) {
                    ComponentName componentName = new ComponentName("com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity");
                    intent.setComponent(componentName);
                } else if (platform.equals("QZONE")) {
                    ComponentName componentName = new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                    intent.setComponent(componentName);
                }

                ArrayList<Uri> imagesUri = new ArrayList<>();

                String[] picPathArray = picPaths.split(",");
                for (String picPath : picPathArray) {
                    File shareFile = new File(picPath);
                    if (shareFile.exists()) {
                        Uri uri = FileUtils.getUri(this.getCurrentActivity(), getReactApplicationContext().getPackageName() + ".provider", shareFile);
                        imagesUri.add(uri);
                    }
                }

                if (imagesUri.size() == 0) {
                    failCallback.invoke("图片不存在");
                    return;
                }

                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");//分享图片
                intent.putExtra(Intent.EXTRA_STREAM,imagesUri);
                intent.putExtra("Kdescription", description);

                this.getCurrentActivity().startActivity(intent);
                successCallback.invoke("调用成功");
            });
            // the catch below does not reach the worker: its failures go to failCallback here
            thread.setUncaughtExceptionHandler((t, ex) -> failCallback.invoke(ex.getMessage()));
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            failCallback.invoke(ex.getMessage());
        }
    }

    /**
     * Creates and registers the WXAPI only on first use, stores successCallback statically, and
     * launches the release build of the mini-program at path. failCallback fires only when sendReq
     * returns false; when it returns true this method invokes neither callback.
     */
    @ReactMethod
    public void openWeiXinMiniProgram(String appId, String userName, String path, Callback failCallback, Callback successCallback) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getCurrentActivity(), appId);
            api.registerApp(appId);
        }
        _successCallback = successCallback;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        boolean ok = api.sendReq(req);
        if (!ok) {
            failCallback.invoke("failed");
        }
    }

    /**
     * Passing true moves the whole task to the background even if the current activity is not the
     * task's root; nothing is finished.
     */
    @ReactMethod
    public void moveTaskToBack() {
        getCurrentActivity().moveTaskToBack(true);
    }

    /**
     * ringRaw is forwarded unchanged with the static context; the int argument selects a different
     * AndroidUtil.playRing overload from the long one notificate uses.
     */
    @ReactMethod
    public void playRing(int ringRaw) {
        AndroidUtil.playRing(mReactContext, ringRaw);
    }

    /**
     * The notification id is fixed at 520 for every call; afterwards the ring and vibration are
     * each triggered with 3000L only when their static flag is set, so both, either or neither may
     * run.
     */
    @ReactMethod
    public void notificate(String title, String text) {
        int notificationId = 520;
        AndroidUtil.notificate(this.getReactApplicationContext(), notificationId, title, text);
        if (Enable_Message_Ring) {
            AndroidUtil.playRing(this.getReactApplicationContext(), 3000L);
        }
        if (Enable_Message_Vibrate) {
            AndroidUtil.vibrate(this.getCurrentActivity(), 3000L);
        }
    }

    @ReactMethod
    public void enableMessageVibrate(boolean enable) {
        Enable_Message_Vibrate = enable;
    }

    @ReactMethod
    public void enableMessageRing(boolean enable) {
        Enable_Message_Ring = enable;
    }

    /**
     * Static, so native code can call it without a module instance; it emits through the context
     * saved by the latest constructor, and JavaScript receives eventName with params through the
     * device event emitter.
     */
    public static void sendEvent(String eventName, WritableMap params) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
