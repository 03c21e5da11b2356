package com.jalnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;
import android.util.Log;

import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The page's analytics reports: AnaysisSdk hands each to CMBI (a BI record on its task thread),
 * Bugly (the user id) and OceanEngine (its log).
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    /** SEPARATOR of the CMBI records. */
    private static final char SEP = 1;

    private AppPage page;

    @Before
    public void startApp() {
        page = new AppPage();
        // Uploads off: the first-start upload burst would zip the records away while they are read.
        MbiCenter.getInstance().onStop();
    }

    @After
    public void closeApp() {
        page.close();
    }

    @Test
    public void reportLoginGoesToAllThreeBackEnds() throws Exception {
        assertEquals(0, page.call("reportLogin", "{\"cy_id\":\"cy7\",\"user_id\":\"u42\"}").get("code").asInt());
        // The login record holds cy_id, a 1, user_id and code 2060; SEP on both sides keeps a
        // longer field from matching.
        assertTrue(awaitRecord("login.log", SEP + "cy7" + SEP + "1" + SEP + "u42" + SEP + "2060" + SEP));
        assertEquals("u42", CrashReport.getUserId());
        assertLogged("setUserUniqueID u42");
        assertLogged("event log_in method=phone is_success=true user=u42");
    }

    @Test
    public void reportRegisterGoesToAllThreeBackEnds() throws Exception {
        assertEquals(0, page.call("reportRegister", "{\"cy_id\":\"cy8\",\"user_id\":\"u43\"}").get("code").asInt());
        // Register also writes to login.log; its code is not checked here.
        assertTrue(awaitRecord("login.log", SEP + "cy8" + SEP + "1" + SEP + "u43" + SEP));
        assertEquals("u43", CrashReport.getUserId());
        assertLogged("event register method=phone is_success=true user=u43");
    }

    @Test
    public void reportPreLoginWritesTheLoginButtonRecord() throws Exception {
        assertEquals(0, page.call("reportPreLogin", "{}").get("code").asInt());
        assertTrue(awaitRecord("loginbut.log", SEP + "2015" + SEP));
    }

    @Test
    public void reportEventWritesTheGameEventRecord() throws Exception {
        String params = "{\"cy_id\":\"cy9\",\"user_id\":\"u44\",\"log_type\":\"level_up\"}";
        assertEquals(0, page.call("reportEvent", params).get("code").asInt());
        // The header names the user; the record the event.
        assertTrue(awaitRecord("gameevent.log", SEP + "u44" + SEP + "V1.0.0\r\n", SEP + "_level_up" + SEP));
    }

    /**
     * Polls the CMBI log file, written on the task center's thread, for up to 10 s. Robolectric's
     * external storage is not mounted, so the SDK writes under the app's files dir.
     */
    private boolean awaitRecord(String name, String... parts) throws Exception {
        // If external storage were mounted, the records would go elsewhere and this file would
        // never fill.
        assertEquals(Environment.MEDIA_REMOVED, Environment.getExternalStorageState());
        File file = new File(page.main.get().getFilesDir(), "IxraRo/100001/MBI/log/" + name);
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // A missing file reads as empty, so polling goes on until the task thread creates it.
            String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
            // Every part must appear, in any order and on any line.
            if (Arrays.stream(parts).allMatch(text::contains)) {
                return true;
            }
            Thread.sleep(2);
        }
        // Returns false rather than failing, so the caller's assertTrue reports the timeout.
        return false;
    }

    private static void assertLogged(String message) {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            // Only INFO entries under AppLog count; the same text at another level does not match.
            if (item.type == Log.INFO) {
                logged.add(item.msg);
            }
        }
        if (!logged.contains(message)) {
            fail(message + " not in " + logged);
        }
    }
}
