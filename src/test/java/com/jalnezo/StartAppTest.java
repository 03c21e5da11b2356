/*
 * Walks the launcher path end to end. The test resolves the manifest's launcher activity and
 * starts it as the launcher would. It checks the agreement page and its mixed-content setting,
 * then calls the agreement bridge's accept. The activity that call starts is built, and the test
 * checks that it loads MainActivity.PAGE_URL and records itself as MainActivity.instance. The main
 * looper is idled after each step, because the loads and the hand-off run as posted work.
 */
package com.jalnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.zenlanor.lshflzh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import unnamed.SplashController;
import unnamed.WebViewHolder;

/**
 * Starts the app in its host as the launcher does: the launcher intent's activity shows the
 * agreement, accepting it opens MainActivity, which loads the box's page. Run it alone to see
 * what each screen loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsAgreementThenMainPage() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Exactly one activity may answer MAIN/LAUNCHER for this package.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        // A copy of the launcher intent aimed at the resolved class, with NEW_TASK as a launcher
        // adds it.
        Intent start = new Intent(launch).setClassName(context, launchers.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The resolved class is loaded by name and cast, so the test requires the launcher
        // activity to be SplashActivity.
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(
                (Class<SplashActivity>) Class.forName(launchers.get(0).activityInfo.name), start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView agreement = splash.findViewById(R.id.browser);
        ShadowWebView agreementShadow = shadowOf(agreement);
        System.out.println("agreement: " + agreementShadow.getLastLoadedUrl());
        assertTrue(agreementShadow.getLastLoadedUrl().endsWith("/agreement/agreement.html"));
        // The agreement WebView must never load mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, agreement.getSettings().getMixedContentMode());

        ((SplashController.JsBridge) agreementShadow.getJavascriptInterface("android")).accept();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After accepting, the splash must start MainActivity and finish itself.
        assertTrue(splash.isFinishing());

        // MainActivity is built with the exact intent the splash started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(WebViewHolder.webView).getLastLoadedUrl();
        System.out.println("main page: " + page);
        assertEquals(MainActivity.PAGE_URL, page);
        assertEquals(main, MainActivity.instance);
        controller.pause().stop().destroy(); // its CMBI task center stops, as in the app
    }
}
