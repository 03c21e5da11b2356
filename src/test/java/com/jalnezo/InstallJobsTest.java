/*
 * Drives MainActivity's JavaScript bridge the way the page does, by passing a job name and a JSON
 * string and reading the JSON answer's "code", "data" and "message". setUp resets static state,
 * runs MainActivity through its full start, and takes the bridge registered under "android" on the
 * shared WebView. tearDown runs the reverse lifecycle. The helpers register a fake launchable
 * package and fake the activity manager's view of the app's importance. Importance decides whether
 * showInstallNotification starts the installer at once or posts a notification whose tap reaches
 * the installer through InstallAppNoUI.
 */
package com.jalnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenlanor.lshflzh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.DownloadPaths;
import unnamed.WebViewHolder;

/**
 * The page's app jobs (installed check, launch, install) through the "android" bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallJobsTest {

    /**
     * Package registered by installGame; com.example.unknown is used as the package that is never
     * installed.
     */
    private static final String GAME = "com.example.game";

    private ActivityController<MainActivity> main;
    private MainActivity activity;
    private MainActivity.ClientBridge bridge;

    @Before
    public void setUp() throws Exception {
        // a fresh process: FileProvider caches the roots (each test has its own external dir)
        DownloadPaths.downloadFolder = null;
        // The cache field is private and static, so it is opened by reflection and read with
        // get(null), without an instance.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() takes the activity through create, start, resume and visible, so the bridge
        // exists on WebViewHolder.webView before it is looked up.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // The cast requires the object registered under "android" to be a ClientBridge; anything
        // else throws ClassCastException here, in every test.
        bridge = (MainActivity.ClientBridge) shadowOf(WebViewHolder.webView).getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy(); // its CMBI task center stops, as in the app
    }

    /**
     * Parsed into a raw Map, so Jackson gives small numbers as Integer and booleans as Boolean,
     * which is why the tests compare against 0, 1, true and false.
     */
    private Map call(String name, String json) throws Exception {
        return new ObjectMapper().readValue(bridge.call(name, json), Map.class);
    }

    /**
     * installPackage alone makes the package known; launchApp also needs an activity that answers
     * MAIN/LAUNCHER, so one named GAME + ".Main" is added with that filter.
     */
    private void installGame() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        shadowOf(activity.getPackageManager()).installPackage(info);
        // This local `main` hides the controller field of the same name within this method.
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** As Android 10+ answers: only the app's own task, and its process with this importance. */
    private void appImportance(int importance) {
        ShadowActivityManager manager = shadowOf(activity.getSystemService(ActivityManager.class));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(activity, MainActivity.class);
        manager.setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = activity.getPackageName();
        process.importance = importance;
        manager.setProcesses(Collections.singletonList(process));
    }

    /**
     * The installer is a VIEW intent for a FileProvider content URI with the APK MIME type, and
     * the id becomes the file name: "game8" is expected as .../game_packages/game8.apk.
     */
    private void assertInstaller(Intent intent, String id) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("content://com.zenlanor.lshflzh.fileprovider/game_packages/" + id + ".apk"), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void checkAppEnabledAnswersWhetherInstalled() throws Exception {
        installGame();

        // "data" holds a Boolean, so unknown packages answer false rather than an error code.
        assertEquals(true, call("checkAppEnabled", "{\"name\":\"" + GAME + "\"}").get("data"));
        assertEquals(false, call("checkAppEnabled", "{\"name\":\"com.example.unknown\"}").get("data"));
    }

    @Test
    public void launchAppStartsInstalledGame() throws Exception {
        installGame();

        assertEquals(0, call("launchApp", "{\"name\":\"" + GAME + "\"}").get("code"));
        assertEquals(GAME + ".Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // An unknown package still answers code 0; the only sign of failure is that no activity
        // was started.
        assertEquals(0, call("launchApp", "{\"name\":\"com.example.unknown\"}").get("code"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showInstallNotificationInForegroundOpensInstaller() throws Exception {
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        assertEquals(0, call("showInstallNotification", "{\"id\":\"game8\"}").get("code"));
        assertInstaller(shadowOf(activity).getNextStartedActivity(), "game8");
    }

    @Test
    public void showInstallNotificationInBackgroundPostsNotification() throws Exception {
        // A cached process counts as background, so the job must not start an activity.
        appImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // The expected channel id is the package name with this number appended; the test relies
        // on the notification using it verbatim.
        String channel = activity.getPackageName() + "2131165286";

        call("showInstallNotification", "{\"id\":\"game9\",\"title\":\"Ready\",\"text\":\"Tap to install\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The notification is looked up by the id it was posted with, which the test expects to be
        // R.drawable.ic_launcher.
        Notification notification = shadowOf(nm).getNotification(R.drawable.ic_launcher);
        assertEquals(channel, notification.getChannelId());
        assertNotNull(nm.getNotificationChannel(channel));
        assertEquals("Ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to install", notification.extras.getString(Notification.EXTRA_TEXT));

        // A second call for the same id without title and text replaces the first notification
        // rather than adding one, and falls back to the string resources for both.
        call("showInstallNotification", "{\"id\":\"game9\"}");
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals(activity.getString(R.string.title_install), all.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.text_install), all.get(0).extras.getString(Notification.EXTRA_TEXT));

        // The tap PendingIntent must be immutable.
        assertTrue(shadowOf(all.get(0).contentIntent).isImmutable());
        Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(InstallAppNoUI.class.getName(), tap.getComponent().getClassName());
        // Robolectric records started activities for the whole process, so the installer started
        // by InstallAppNoUI is read back through the main activity's shadow.
        Robolectric.buildActivity(InstallAppNoUI.class, tap).setup();
        assertInstaller(shadowOf(activity).getNextStartedActivity(), "game9");
    }

    @Test
    public void missingOrBlankParameterGetsErrorAnswer() throws Exception {
        // An id of only spaces is rejected like a missing one: code 1 with this message.
        Map api = call("showInstallNotification", "{\"id\":\"  \"}");
        assertEquals(1, api.get("code"));
        assertEquals("install: not valid id", api.get("message"));

        // A download call without its other parameters answers code 1, and the message names the
        // exception's simple class name.
        Map command = call("download", "{\"id\":\"game10\"}");
        assertEquals(1, command.get("code"));
        assertEquals("download: NullPointerException", command.get("message"));

        // Neither failed call may have started an activity or asked for a permission.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
