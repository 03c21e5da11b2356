/*
 * Tests the page's download jobs end to end against a loopback HTTP server that serves one fixed
 * 200,000-byte body, honouring Range headers. The server can answer 404, pause mid-body or stall.
 * Each test builds MainActivity and takes the "android" JavaScript bridge from the shared static
 * WebView. It calls download, downloadStatus and pauseDownload through that bridge as the page
 * would. It then waits for DOWNLOAD_* messages caught from MessageBus, matching them by task id.
 */
package com.jalnezo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalnezo.api.entry.Message;
import com.jalnezo.module.download.entry.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.DownloadPaths;
import unnamed.MessageBus;
import unnamed.WebViewHolder;

/**
 * The page's download jobs through the "android" bridge, with Aria fetching from a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * Filled with i*31 cut to a byte, so index 9 gives 279 & 0xFF = 23; bytes written from a wrong
     * offset then fail the assertArrayEquals check.
     */
    private static final byte[] BODY = new byte[200_000];

    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i * 31);
        }
    }

    private final ObjectMapper mapper = new ObjectMapper();
    /**
     * A copy-on-write list, so message() can iterate while a new message is being added without a
     * ConcurrentModificationException.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final MessageBus.Subscriber recorder = messages::add;
    /**
     * Counted down only in tearDown, so "slow" responses always run their full 2.5 s timeout, and
     * "stall" ones wait until the test ends.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private ServerSocket server;
    private ActivityController<MainActivity> main;
    private MainActivity activity;
    private MainActivity.ClientBridge bridge;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Each connection gets its own thread, so a stalled response does not block later
        // requests; the loop ends when server.close() makes accept throw.
        new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket)).start();
                }
            } catch (Exception closed) {
                // server closed
            }
        }).start();
        DownloadPaths.downloadFolder = null; // a fresh process
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // Read after setup, because WebViewHolder.webView is static and must point at this test's
        // page.
        bridge = (MainActivity.ClientBridge) shadowOf(WebViewHolder.webView).getJavascriptInterface("android");
        // Robolectric reports no free space and no mounted storage, which Aria checks and logs to
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Gives the package folder 1000 total, free and available blocks, so its free space reads
        // as non-zero.
        ShadowStatFs.registerStats(activity.getExternalFilesDir("GamePackages"), 1000, 1000, 1000);
        MessageBus.subscribe(recorder);
    }

    @After
    public void tearDown() throws Exception {
        // Unsubscribes first, so the static bus drops this test's recorder before anything else
        // shuts down.
        MessageBus.unsubscribe(recorder);
        // Lets any stalled response finish writing, so its serving thread can end.
        release.countDown();
        server.close();
        main.pause().stop().destroy(); // its CMBI task center stops, as in the app
    }

    /**
     * Answers like a download CDN: Range requests get 206, header names as usually written (Aria
     * reads them case-sensitively). "missing" paths are 404; "slow" ones hold the second half
     * for 2.5 s, "stall" ones until the test ends.
     */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            // The request line reads as method, path and version, and token 1 is the path.
            String path = in.readLine().split(" ")[1];
            int from = 0;
            int to = BODY.length - 1;
            boolean ranged = false;
            // Headers end at the first empty line.
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                // Matched in lower case, so any capitalisation the client sends is accepted.
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    // Strips the 13 characters of "range: bytes="; the -1 limit keeps the trailing
                    // empty string, so "1000-" splits to ["1000", ""].
                    String[] range = line.substring(13).split("-", -1);
                    ranged = true;
                    from = Integer.parseInt(range[0]);
                    // An open end keeps the last byte (199999), and a larger end is clamped to it.
                    to = range[1].isEmpty() ? to : Math.min(to, Integer.parseInt(range[1]));
                }
            }
            OutputStream out = s.getOutputStream();
            // Answered before any body, so a missing path sends only this header.
            if (path.contains("missing")) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            // Only a request with a Range header gets 206. From byte 1000 onward, Content-Length
            // is 199999 + 1 - 1000 = 199000.
            out.write(((ranged ? "HTTP/1.1 206 Partial Content" : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: application/vnd.android.package-archive"
                    + "\r\nContent-Length: " + (to + 1 - from)
                    + "\r\nContent-Range: bytes " + from + "-" + to + "/" + BODY.length
                    + "\r\nConnection: close\r\n\r\n").getBytes());
            // Midpoint of the requested span. For the whole body, (0 + 199999 + 1) / 2 = 100000,
            // so the first write sends bytes 0 to 99999.
            int half = (from + to + 1) / 2;
            out.write(BODY, from, half - from);
            out.flush();
            // The stall timeout of 20 s outlasts waitFor's 15 s deadline, so in practice only
            // tearDown's countDown releases it.
            if (path.contains("slow") || path.contains("stall")) {
                release.await(path.contains("slow") ? 2500 : 20_000, TimeUnit.MILLISECONDS);
            }
            // Sends the rest, from half through to.
            out.write(BODY, half, to + 1 - half);
            out.flush();
        } catch (Exception e) {
            // the client went away
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + path;
    }

    private void grantStorage() {
        // INTERNET is granted at install and READ comes with WRITE on a device; Aria checks all three
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Parses the bridge's JSON reply as a plain Map, so small numbers come back as Integer and
     * flags as Boolean, matching the boxed literals in the asserts.
     */
    private Map call(String name, String json) throws Exception {
        return mapper.readValue(bridge.call(name, json), Map.class);
    }

    private Map download(String id, String path) throws Exception {
        return call("download", "{\"id\":\"" + id + "\",\"url\":\"" + url(path) + "\"}");
    }

    /**
     * The downloadStatus reply carries its status code in "data".
     */
    private Object status(String path) throws Exception {
        return call("downloadStatus", "{\"url\":\"" + url(path) + "\"}").get("data");
    }

    /**
     * Idles the main looper on each round, so callbacks posted to the main thread run while the
     * test thread polls.
     */
    private void waitFor(BooleanSupplier done) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Finds the first recorded message of that type whose task id is id plus ".apk". It returns
     * null if none is found. Any message of the given type must carry a Task, or the cast throws.
     */
    private Message message(String type, String id) {
        for (Message m : messages) {
            if (m.getType().equals(type) && ((Task) m.getData()).getId().equals(id + ".apk")) {
                return m;
            }
        }
        return null;
    }

    /**
     * Blocks for up to 15 s until the finish message arrives, then returns its task.
     */
    private Task finished(String id) throws Exception {
        waitFor(() -> message("DOWNLOAD_FINISHED", id) != null);
        return (Task) message("DOWNLOAD_FINISHED", id).getData();
    }

    @Test
    public void downloadSavesPackageAndTellsPage() throws Exception {
        grantStorage();
        // The slow path pauses 2.5 s halfway through the body, leaving time for a progress message
        // before the finish.
        assertEquals(true, download("game1", "slow/game1.apk").get("data"));

        assertEquals(1, finished("game1").getResult());
        assertTrue(message("DOWNLOAD_PROGRESS", "game1") != null);
        File apk = new File(activity.getExternalFilesDir("GamePackages"), "game1.apk");
        waitFor(() -> apk.length() == BODY.length); // Aria closes the file just after the callback
        assertArrayEquals(BODY, Files.readAllBytes(apk.toPath()));
        // The finish message reaches the page as one onClientMessageReceive call with the message
        // serialised as JSON.
        assertEquals("onClientMessageReceive(" + mapper.writeValueAsString(message("DOWNLOAD_FINISHED", "game1")) + ");",
                shadowOf(WebViewHolder.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void failingUrlFinishesWithResult2() throws Exception {
        grantStorage();
        download("game2", "missing/game2.apk");

        // A 404 from the server ends the task with result 2.
        assertEquals(2, finished("game2").getResult());
    }

    @Test
    public void downloadWaitsForStoragePermission() throws Exception {
        // Without storage permission, the call answers false and asks only for
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(false, download("game3", "game3.apk").get("data"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        grantStorage();
        // The download goes ahead only after this permission result is delivered.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(1, finished("game3").getResult());
    }

    @Test
    public void downloadStatusFollowsAriaRecord() throws Exception {
        grantStorage();
        // A URL that was never downloaded answers -1.
        assertEquals(-1, status("game4.apk"));
        download("game4", "game4.apk");
        finished("game4");

        assertEquals(1, status("game4.apk")); // complete
        new File(activity.getExternalFilesDir("GamePackages"), "game4.apk").delete();
        // After the file is deleted, the first query answers 8 and the next answers -1.
        assertEquals(8, status("game4.apk"));
        assertEquals(-1, status("game4.apk"));
    }

    @Test
    public void pauseStopsRunningDownload() throws Exception {
        grantStorage();
        String pause = "{\"id\":\"game5\",\"url\":\"" + url("stall/game5.apk") + "\"}";
        // Pausing a URL that has not started answers false.
        assertEquals(false, call("pauseDownload", pause).get("data"));
        download("game5", "stall/game5.apk");
        waitFor(() -> message("DOWNLOAD_PROGRESS", "game5") != null);
        // The stalled second half keeps the task running, so status reads 4.
        assertEquals(4, status("stall/game5.apk")); // running

        assertEquals(true, call("pauseDownload", pause).get("data"));
        // A pause ends the task with result 3.
        assertEquals(3, finished("game5").getResult());
        assertEquals(2, status("stall/game5.apk")); // stopped, with its part on disk
        assertEquals(2, status("stall/game5.apk")); // and the record kept
        // Once the download is stopped, a second pause answers false.
        assertEquals(false, call("pauseDownload", pause).get("data"));
    }
}
