/*
 * Checks MainActivity's page jobs through AppPage, which starts the app, sends a job name and JSON
 * to the bridge, and returns the answer as a JsonNode. The tests cover the device facts answer,
 * stored values, and the push-token message the app evaluates into the page. They also cover a
 * close request and a page-load cancel that run their work on the main looper, and a CMBI upload
 * flag that follows the activity lifecycle. The custom WebView shadow counts stopLoading calls,
 * but only those made on the main thread. This lets the cancel test tell a direct call from one
 * posted to the main looper.
 */
package com.jalnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixraro.mgp.sdk.cmbi.impl.MbiImpl;
import com.ixraro.mgp.sdk.cmbi.task.UploadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;

import unnamed.WebViewHolder;

/**
 * MainActivity's page jobs, each called through the page's "android" bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    private AppPage page;

    @Before
    public void startApp() {
        page = new AppPage();
    }

    @After
    public void closeApp() {
        page.close();
    }

    @Test
    public void deviceInfoAnswersTheDevicesFacts() throws Exception {
        MainActivity main = page.main.get();
        // "data" holds the facts object; the checks below read its fields one by one.
        JsonNode info = page.call("deviceInfo", "{}").get("data");
        // Robolectric's device: en-US, 320x470 px at mdpi, a 24 px status bar, mobile data.
        assertEquals("com.zenlanor.lshflzh", info.get("app_id").asText());
        assertEquals("游戏盒子", info.get("app_name").asText());
        // 24 px is the status bar height at mdpi, answered in pixels.
        assertEquals(24, info.get("bar_height").asInt());
        assertEquals("2018302003", info.get("cmbi_id").asText());
        // The device id must match what the activity's own deviceIdApi returns, and must not be
        // empty.
        assertEquals(main.deviceIdApi.getDeviceId(main), info.get("device_id").asText());
        assertFalse(info.get("device_id").asText().isEmpty());
        assertEquals("100001", info.get("game_id").asText());
        assertEquals(1, info.get("version_code").asInt());
        assertEquals("1.0.0", info.get("version_name").asText());
        assertFalse(info.get("is_debug").asBoolean());
        assertFalse(info.get("is_wifi").asBoolean());
        assertEquals("US", info.get("country").asText());
        assertEquals(320, info.get("width").asInt());
        assertEquals(470, info.get("height").asInt());
        // The thirteen keys checked above are the whole object, so an added or dropped field fails
        // here.
        assertEquals(13, info.size());

        // Only an active Wi-Fi network counts as Wi-Fi.
        ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
        // Arguments are detailed state, network type, subtype 0, available, and state, which gives
        // an active, connected Wi-Fi network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(page.call("deviceInfo", "{}").get("data").get("is_wifi").asBoolean());
    }

    @Test
    public void storedValuesAndPushTokenReachThePage() throws Exception {
        // The stored value " 7 " reads back as "7", so the value is trimmed on the way in or out.
        assertEquals(0, page.call("storeValue", "{\"key\":\"level\",\"value\":\" 7 \"}").get("code").asInt());
        assertEquals("7", page.call("getStoredValue", "{\"key\":\"level\"}").get("data").asText());
        // An unknown key answers JSON null, not an empty string.
        assertTrue(page.call("getStoredValue", "{\"key\":\"unknown\"}").get("data").isNull());

        // The push registration answered on the main looper while the app started.
        String script = shadowOf(WebViewHolder.webView).getLastEvaluatedJavascript();
        // The script is passed as the failure message so a mismatch shows what was evaluated.
        assertTrue(script, script.startsWith("onClientMessageReceive(") && script.endsWith(");"));
        // The substring drops the call prefix and the two closing characters ");" to leave the
        // JSON argument.
        JsonNode message = new ObjectMapper().readTree(
                script.substring("onClientMessageReceive(".length(), script.length() - 2));
        assertEquals("PUSH_INIT_FINISHED", message.get("type").asText());
        // The token sent to the page must equal the one stored under "push-token".
        String token = page.call("getStoredValue", "{\"key\":\"push-token\"}").get("data").asText();
        assertFalse(token.isEmpty());
        assertEquals(token, message.get("data").get("token").asText());
    }

    @Test
    public void mainThreadClosesTheMainActivity() throws Exception {
        // The answer comes back at once, but the finish is posted to the main looper, so the
        // looper is idled before isFinishing is checked.
        assertEquals(0, page.call("mainThread", "{}").get("code").asInt());
        AppPage.idle();
        assertTrue(page.main.get().isFinishing());
    }

    /** Robolectric's ShadowWebView does not record stopLoading; this shadow counts the calls on the main thread. */
    @Implements(WebView.class)
    public static class StopCountingWebView extends ShadowWebView {
        int stops;

        @Implementation
        protected void stopLoading() {
            // Calls from other threads are ignored, so a count of 1 proves the stop ran on the
            // main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                stops++;
            }
        }
    }

    @Test
    @Config(shadows = StopCountingWebView.class)
    public void cancelTaskStopsThePageLoad() throws Exception {
        // Shadow.extract returns the StopCountingWebView shadow only because the test's @Config
        // installs it.
        StopCountingWebView web = Shadow.extract(WebViewHolder.webView);
        assertEquals(MainActivity.PAGE_URL, web.getLastLoadedUrl());
        // On a device the page's bridge calls arrive on the WebView's own bridge thread.
        FutureTask<JsonNode> cancel = new FutureTask<>(() -> page.call("cancelTask", "{}"));
        new Thread(cancel).start();
        assertEquals(0, cancel.get().get("code").asInt());
        // The bridge has answered, yet nothing has stopped, because the stop was posted to the
        // main looper; idling runs it once.
        assertEquals(0, web.stops);
        AppPage.idle();
        assertEquals(1, web.stops);
    }

    @Test
    public void resumeEnablesCmbiUploadsAndStopDisablesThem() {
        // uploadTask and its enable flag are private, so both are read by reflection from the
        // singleton; after setup's resume the flag is true.
        UploadTask upload = ReflectionHelpers.getField(MbiImpl.getInstance(), "uploadTask");
        assertTrue(ReflectionHelpers.<Boolean>getField(upload, "enable"));
        // Pause and stop must turn uploads off, and start and resume must turn them back on.
        page.main.pause().stop();
        assertFalse(ReflectionHelpers.<Boolean>getField(upload, "enable"));
        page.main.start().resume();
        assertTrue(ReflectionHelpers.<Boolean>getField(upload, "enable"));
    }
}
