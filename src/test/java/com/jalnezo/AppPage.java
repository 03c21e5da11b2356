package com.jalnezo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnezo.module.anaysis.AnaysisSdk;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.WebViewHolder;

/**
 * The app started as the launcher starts it (the splash registers the analytics back ends, then
 * MainActivity), and MainActivity's page calling the app through its "android" bridge.
 */
final class AppPage {

    final ActivityController<MainActivity> main;

    AppPage() {
        // The SDK outlives each test; the splash registers its back ends again.
        AnaysisSdk.getInstance().recycle();
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what setup posted to the main looper, so the page and its bridge exist before any
        // call.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page's android.call(name, paramsJson) answers, parsed. */
    JsonNode call(String name, String paramsJson) throws Exception {
        MainActivity.ClientBridge bridge = (MainActivity.ClientBridge)
                shadowOf(WebViewHolder.webView).getJavascriptInterface("android");
        // The bridge answers a JSON string; it is parsed so tests can read fields such as code.
        return new ObjectMapper().readTree(bridge.call(name, paramsJson));
    }

    void close() {
        main.pause().stop().destroy();
    }
}
