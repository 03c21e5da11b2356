/*
 * Answers numbered requests from a parameter map, with one ApiHandler per action code, fixed at
 * construction and shared through the static fields at the end. handle switches on that code. It
 * can gather device, network, locale, screen and version data into an Info, ask the download
 * Engine for a status or a pause, check whether a package is installed and enabled, or launch an
 * install or post a notification about it. It can also read a stored string or report login events
 * to AnaysisSdk. The device and install branches reach the activity through the static
 * MainActivity.instance, so that field must be set before they run. Parameter errors come back as
 * error responses, and every other result is a ClientResponse.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.zenlanor.lshflzh.R;
import com.jalnezo.InstallAppNoUI;
import com.jalnezo.MainActivity;
import com.jalnezo.api.entry.ClientResponse;
import com.jalnezo.api.entry.ClientResponseCode;
import com.jalnezo.module.anaysis.AnaysisSdk;
import com.jalnezo.module.app.entry.Info;
import com.jalnezo.module.download.Engine;

import java.util.List;
import java.util.Map;

public final class ApiHandler implements RequestHandler {

    /**
     * Selects the branch of handle: the values 0 to 6 have their own cases, and any other value
     * falls through to the pre-login report.
     */
    public final int action;

    public ApiHandler(int action) {
        this.action = action;
    }

    /**
     * Each String parameter is cast and trimmed inside a try block. A missing key, a non-string
     * value or a blank value becomes an error response from ResponseFactory.fromException before any side
     * effect. The title and text of case 4 are the exception, since they may be absent.
     */
    @Override
    public final ClientResponse handle(Map params) {
        ClientResponse clientResponse;
        switch (action) {
            case 0:
                clientResponse = new ClientResponse();
                clientResponse.setCode(ClientResponseCode.OK);
                Info info = new Info();
                info.setDebug(false);
                // These two identifiers are written into every device-info response, whatever
                // params holds.
                info.setCmbiId("2018302003");
                info.setGameId("100001");
                boolean isWifi = false;
                ConnectivityManager connMgr;
                // If getting the connectivity service fails, connMgr stays null and isWifi stays
                // false, so the request still succeeds.
                try {
                    connMgr = (ConnectivityManager) MainActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
                } catch (Exception e) {
                    connMgr = null;
                }
                if (connMgr != null) {
                    NetworkInfo nwInfo = connMgr.getActiveNetworkInfo();
                    // Only an active network of wifi type counts, so having no active network and
                    // being on mobile data both give false.
                    if (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifi = true;
                    }
                }
                info.setWifi(isWifi);
                String country = MainActivity.instance.getResources().getConfiguration().locale.getCountry();
                // The country comes from the current locale and is upper-cased, and a locale
                // without a country gives an empty string.
                info.setCountry(country.toUpperCase().trim());
                // Width and height are raw pixel sizes from the activity's display metrics, and
                // the status bar is reported separately below.
                int width = MainActivity.instance.getResources().getDisplayMetrics().widthPixels;
                info.setWidth(width);
                int height = MainActivity.instance.getResources().getDisplayMetrics().heightPixels;
                info.setHeight(height);
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(MainActivity.instance);
                info.setBarHeight(statusBarHeight);

                MainActivity mainActivity = MainActivity.instance;
                String deviceId = mainActivity.deviceIdApi.getDeviceId(mainActivity);
                info.setDeviceId(deviceId);
                String packageName = MainActivity.instance.getPackageName();
                info.setAppId(packageName);
                String appName = AppVersionUtils.getAppName(MainActivity.instance);
                info.setAppName(appName);
                Context appContext = MainActivity.instance;
                int versionCode;
                try {
                    // A failed lookup of the app's own package is reported as versionCode -1
                    // rather than as an error.
                    versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    versionCode = -1;
                }
                info.setVersionCode(versionCode);
                String versionName = AppVersionUtils.getVersionName(MainActivity.instance);
                info.setVersionName(versionName);
                clientResponse.setData(info);
                break;
            case 1:
                String downloadUrl;
                try {
                    // A missing key throws NullPointerException at trim and a non-string value
                    // throws ClassCastException, so both reach the catch and become a download
                    // error response.
                    downloadUrl = ((String) params.get("url")).trim();
                    if (downloadUrl.length() == 0) {
                        throw new Exception("not valid url");
                    }
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "download");
                }
                clientResponse = new ClientResponse();
                clientResponse.setCode(ClientResponseCode.OK);
                // Whatever status object the Engine returns for this url is passed back as data
                // under an OK code.
                clientResponse.setData(Engine.instance.getDownloadStatus(downloadUrl));
                break;
            case 2:
                String id;
                String url;
                try {
                    // Both keys are read before either length is checked, so a missing url still
                    // fails when the id is present, and a blank id is reported ahead of a blank
                    // url.
                    id = ((String) params.get("id")).trim();
                    url = ((String) params.get("url")).trim();
                    if (id.length() == 0) {
                        throw new Exception("not valid id");
                    }
                    if (url.length() == 0) {
                        throw new Exception("not valid url");
                    }
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "download");
                }
                // The Engine's boolean result goes back unchanged as data, with an OK code either
                // way.
                boolean ret = Engine.instance.pause(id, url);
                clientResponse = new ClientResponse();
                clientResponse.setCode(ClientResponseCode.OK);
                clientResponse.setData(ret);
                break;
            case 3:
                String queriedPackage;
                try {
                    queriedPackage = ((String) params.get("name")).trim();
                    if (queriedPackage.length() == 0) {
                        throw new Exception("not valid name");
                    }
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "install");
                }
                clientResponse = new ClientResponse();
                clientResponse.setCode(ClientResponseCode.OK);
                PackageManager pm = MainActivity.instance.getPackageManager();
                boolean hasApp;
                try {
                    // An installed but disabled package gives false, the same as a package that is
                    // not installed, because only the enabled flag is returned.
                    ApplicationInfo ai = pm.getApplicationInfo(queriedPackage, 0);
                    hasApp = ai.enabled;
                } catch (PackageManager.NameNotFoundException e) {
                    hasApp = false;
                }
                clientResponse.setData(hasApp);
                break;
            case 4:
                String installPackage;
                String title;
                String text;
                try {
                    installPackage = ((String) params.get("id")).trim();
                    if (installPackage.length() == 0) {
                        throw new Exception("not valid id");
                    }
                    // A present but blank title or text trims to an empty string, and the length
                    // checks at the content setters then swap in the string resources.
                    title = params.get("title") != null ? ((String) params.get("title")).trim() : null;
                    text = params.get("text") != null ? ((String) params.get("text")).trim() : null;
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "install");
                }
                int SDK_INT = Build.VERSION.SDK_INT;
                // Below Android 10 the launch happens at once, with no foreground check.
                if (SDK_INT < Build.VERSION_CODES.Q) {
                    AppLauncher.launch(installPackage);
                } else {
                    // 判断应用是否在前台
                    MainActivity currentActivity = MainActivity.instance;
                    String ownPackageName = currentActivity.getPackageName();
                    // Only this app's own processes are listed; the first is compared with this
                    // app's package name and must have foreground importance.
                    List<ActivityManager.RunningAppProcessInfo> runningProcesses = ((ActivityManager) currentActivity
                            .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
                    ActivityManager.RunningAppProcessInfo topProcess;
                    // The assignment to topProcess runs only once the list is known to be
                    // non-empty, so get(0) cannot go out of range.
                    boolean isAppAtForeground = runningProcesses != null && runningProcesses.size() > 0
                            && (topProcess = runningProcesses.get(0)) != null
                            && ownPackageName.equals(topProcess.processName)
                            && topProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    if (isAppAtForeground) {
                        //前台安装
                        AppLauncher.launch(installPackage);
                    } else {
                        // The package is stored in the static field before notifications are
                        // checked, so it stays set even when nothing is posted.
                        PendingInstall.packageName = installPackage;
                        MainActivity context = MainActivity.instance;
                        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
                        // If notifications are disabled, nothing is posted and the branch still
                        // ends in a success response.
                        boolean notifyEnabled = nm.areNotificationsEnabled();
                        if (notifyEnabled) {
                            // The channel id is the package name followed by the decimal digits of
                            // the launcher icon's resource id, so it is the same on every call.
                            String CHANNEL_ID = MainActivity.instance.getPackageName() + R.drawable.ic_launcher;
                            String CHANNEL_NAME = AppVersionUtils.getAppName(MainActivity.instance);
                            Intent intent = new Intent(MainActivity.instance, InstallAppNoUI.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Request code 0 and an intent that never changes mean every call gets
                            // the same pending intent for InstallAppNoUI.
                            PendingIntent pendingIntent = PendingIntent.getActivity(MainActivity.instance, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                            Notification notification;

                            NotificationBuilder notificationBuilder = new NotificationBuilder(MainActivity.instance, CHANNEL_ID);
                            //必须设置图标，标题，内容三个东西，否则通知将无法显示
                            notificationBuilder.notification.icon = R.drawable.ic_launcher;
                            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(MainActivity.instance.getResources(), R.drawable.ic_launcher));
                            notificationBuilder.setContentTitle(title == null || title.trim().length() <= 0 ? MainActivity.instance.getString(R.string.title_install) : title);
                            notificationBuilder.setContentText(text == null || text.trim().length() <= 0 ? MainActivity.instance.getString(R.string.text_install) : text);
                            long timeStamp = System.currentTimeMillis();
                            notificationBuilder.notification.when = timeStamp;
                            notificationBuilder.setAutoCancel(true);
                            notificationBuilder.contentIntent = pendingIntent;
                            notificationBuilder.priority = Notification.PRIORITY_HIGH;
                            notificationBuilder.visibility = Notification.VISIBILITY_PUBLIC;
                            // On Android 8 and later, the channel's importance, lights, vibration
                            // and sound govern the notification, and re-creating a channel with an
                            // existing id does not reset settings the user has changed.
                            if (SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上需要通知渠道
                                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                                channel.enableLights(true);
                                channel.setLightColor(Color.GREEN);
                                channel.enableVibration(true);
                                channel.setShowBadge(true);
                                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                                channel.setDescription(CHANNEL_NAME);
                                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                        .build();
                                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);//设置通知声音
                                nm.createNotificationChannel(channel);
                                notificationBuilder.channelId = CHANNEL_ID;
                            }
                            notification = notificationBuilder.build();
                            // The built notification uses the same pending intent both as its
                            // full-screen intent and as its tap target.
                            notification.fullScreenIntent = pendingIntent;
                            notification.contentIntent = pendingIntent;//跳转intent
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后自动取消
                            notification.defaults |= Notification.DEFAULT_LIGHTS;//发光
                            notification.defaults |= Notification.DEFAULT_SOUND;//默认声音
                            notification.defaults |= Notification.DEFAULT_VIBRATE;//默认振动
                            // The launcher icon resource id also serves as the notification id,
                            // with a null tag, so a new install notification replaces the previous
                            // one. NotificationManagerCompat hands a notification that asks for the
                            // side channel to it, and posts any other directly.
                            nm.notify(null, R.drawable.ic_launcher, notification);
                        }
                    }
                }
                // Case 4 returns success on every path, whether it launched directly, posted a
                // notification or did nothing.
                clientResponse = ClientResponse.success();
                break;
            case 5:
                String key;
                try {
                    key = ((String) params.get("key")).trim();
                    if (key.length() == 0) {
                        throw new Exception("not valid key");
                    }
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "store");
                }
                clientResponse = new ClientResponse();
                clientResponse.setCode(ClientResponseCode.OK);
                // A key with no stored value gives null data with an OK code.
                clientResponse.setData(PreferenceStore.instance.getString(key, null));
                break;
            case 6:
                String cyId, uId;
                try {
                    // No length check follows, so blank ids reach reportLogin as empty strings,
                    // and only a missing or non-string value gives a store error.
                    cyId = ((String) params.get("cy_id")).trim();
                    uId = ((String) params.get("user_id")).trim();
                } catch (Exception e) {
                    return ResponseFactory.fromException(e, "store");
                }
                AnaysisSdk.getInstance().reportLogin(cyId, uId);
                clientResponse = new ClientResponse();
                clientResponse.setCode(ClientResponseCode.OK);
                clientResponse.setData(null);
                break;
            // Action 7 and any unknown action both report pre-login, ignore params and return
            // success.
            case 7:
            default:
                AnaysisSdk.getInstance().reportPreLogin();
                clientResponse = ClientResponse.success();
                break;
        }
        return clientResponse;
    }

    /**
     * Each field's name matches the case its action code selects in handle.
     */
    public static final ApiHandler deviceInfo = new ApiHandler(0);
    public static final ApiHandler downloadStatus = new ApiHandler(1);

    public static final ApiHandler pauseDownload = new ApiHandler(2);

    public static final ApiHandler checkAppEnabled = new ApiHandler(3);
    public static final ApiHandler showInstallNotification = new ApiHandler(4);
    public static final ApiHandler getStoredValue = new ApiHandler(5);

    //用户登录
    public static final ApiHandler reportLogin = new ApiHandler(6);
    public static final ApiHandler reportPreLogin = new ApiHandler(7);
}
