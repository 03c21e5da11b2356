package com.ixraro.mgp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;

import com.ixraro.mgp.sdk.cmbi.core.MbiTaskCenter;
import com.ixraro.mgp.sdk.cmbi.impl.MbiImpl;
import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;
import com.ixraro.mgp.sdk.cmbi.task.UploadTask;
import com.ixraro.mgp.sdk.cmbi.utils.oaid.IGetter;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiFileUtils;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareUtils;
import com.ixraro.mgp.sdk.open.OpenCmbiSDK;
import com.zenlanor.anaysis.cmbi.AnaysisImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import bistub.BiServer;
import unnamed.AnaysisInitParams;

/**
 * The CMBI SDK's jobs, called as the app calls them, against the BI server stand-in.
 * Conscrypt is off: with Robolectric's Conscrypt first among the providers, the JDK's own TLS
 * fails to start (Conscrypt's EC parameters reject the binary curves the JDK lists) and stays
 * broken for the rest of the run.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CmbiSdkTest {

    private static final String APP_KEY = "100001";
    private static final String UNIQUE_ID = "/httpsdk/uniqueid.html";
    private static final String START = "/sdkstart.html";
    private static final String TOUTIAO = "/toutiaosdkstart.html";
    private static final String UPLOAD = "/AppServer/UploadFileServlet";

    private Application app;
    private BiServer server;
    private SSLSocketFactory savedFactory;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the SDK is static: start each test as a fresh process would
        for (String name : new String[] {"mbiTaskCenter", "context", "mbiConfig", "uploadTask"}) {
            Field field = MbiImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.get(MbiImpl.getInstance()) instanceof MbiTaskCenter) {
                ((MbiTaskCenter) field.get(MbiImpl.getInstance())).shutdown();
            }
            field.set(MbiImpl.getInstance(), null);
        }
        server = BiServer.start(BiServer.KEYSTORE);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(BiServer.KEYSTORE)) {
            keyStore.load(in, BiServer.PASSWORD);
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, trust.getTrustManagers(), null);
        savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    @After
    public void tearDown() {
        MbiCenter.getInstance().onDestroy();
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
        server.stop();
    }

    @Test
    public void startBFSendsUniqueIdUntilOneSucceeds() throws Exception {
        init();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AnaysisImpl cmbi = new AnaysisImpl();
        server.fail(UNIQUE_ID, true);
        cmbi.initBeforePrivacy(activity, "box");
        waitFor(() -> server.received(UNIQUE_ID).size() == 1);
        BiServer.Request request = server.received(UNIQUE_ID).get(0);
        assertEquals("POST", request.method);
        assertEquals("mon.sdk-stats.example", request.host);
        assertTrue(request.bodyText(), request.bodyText().contains("&appkey=100001&uniqueid="));
        assertTrue(request.bodyText().contains("&gamechannel=box&gameverion=1.0.0&version=2.4.2"));

        server.fail(UNIQUE_ID, false);
        cmbi.initBeforePrivacy(activity, "box");
        waitFor(() -> server.received(UNIQUE_ID).size() == 2);
        waitFor(() -> ShareUtils.getStartBFActive(app));
        cmbi.initBeforePrivacy(activity, "box");
        Thread.sleep(500);
        assertEquals(2, server.received(UNIQUE_ID).size());
    }

    @Test
    public void firstStartWritesRecordsAndResendsAFailedActivationOnTheNextStart() throws Exception {
        File pending = new File(app.getExternalFilesDir(""), "IxraRo/100001/newMBI/newLog/active.log");
        server.fail(START, true);
        init();
        MbiCenter.getInstance().start();
        waitFor(() -> pending.length() > 0);
        drain();
        assertEquals("1001", fields(lines("active.log").get(0))[10]);
        assertEquals("1000", fields(lines("start.log").get(0))[10]);
        BiServer.Request post = server.received(START).get(0);
        assertEquals("POST", post.method);
        assertEquals("mon.sdk-stats.example", post.host);
        assertTrue(post.bodyText().startsWith("appkey=100001&time="));
        assertTrue(post.bodyText().contains("&gamechannel=2018302003&"));
        String kept = new String(Files.readAllBytes(pending.toPath()), StandardCharsets.UTF_8).trim();
        assertEquals(post.bodyText(), kept);

        // the next launch
        server.fail(START, false);
        MbiCenter.getInstance().onDestroy();
        init();
        MbiCenter.getInstance().start();
        waitFor(() -> !pending.exists());
        drain();
        assertEquals(2, server.received(START).size());
        BiServer.Request get = server.received(START).get(1);
        assertEquals("GET", get.method);
        assertEquals("stats.example", get.host);
        assertEquals(kept, get.query);
    }

    @Test
    public void recordCallsWriteTheirOwnFilesWithTheirCodes() throws Exception {
        init();
        AnaysisImpl cmbi = new AnaysisImpl();
        cmbi.reportLogin("acc1", "user1");
        cmbi.reportPreLogin();
        MbiCenter.getInstance().firstLoginSuccess("phone");
        MbiCenter.getInstance().pageBtn("shop", "buy");
        MbiCenter.getInstance().payBtn(7, "alipay", 600, "role1");
        MbiCenter.getInstance().CrashError("NullPointerException", "at Box.run");
        cmbi.reportEvent("third", "user1", "levelUp", new HashMap<String, String>());
        MbiCenter.getInstance().sdkInterface("pay", "订单 42");
        MbiCenter.getInstance().auth("{\"lat\":1}", "granted");
        drain();
        MbiCenter.getInstance().firstLoginSuccess("wechat");
        drain();

        assertRecord("login.log", "2060", "acc1", "user1");
        assertRecord("loginbut.log", "2015");
        assertRecord("accountlogin.log", "7010", "phone");
        assertRecord("pagebut.log", "7001", "shop", "buy");
        assertRecord("rechargebut.log", "5005", "7", "alipay", "600", "role1");
        assertRecord("crasherror.log", "6001", "NullPointerException", "at Box.run");
        assertRecord("interface.log", "pay",
                Base64.encodeToString("订单 42".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        assertRecord("auth.log", "8001", "{\"lat\":1}", "granted");
        List<String> events = lines("gameevent.log");
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("#100001\u00012.4.2\u0001android\u00012018302003\u0001"));
        assertEquals("_levelUp", fields(events.get(1))[1]);
        assertRecord("gameevent_new.log", "user1", "_levelUp");
    }

    @Test
    public void uploadZipsTheLogsAndPostsThemWithinTheCap() throws Exception {
        ShareUtils.setActive(app); // a later launch: no 5-second first-launch uploads beside this run
        init();
        MbiCenter.getInstance().loginBtn();
        File parent = logDir().getParentFile();
        parent.mkdirs();
        File big = new File(parent, "MBI001_big.zip");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(10L << 20);
        }
        MbiCenter.getInstance().onResume();
        runUpload();

        assertEquals(1, server.received(UPLOAD).size());
        BiServer.Request post = server.received(UPLOAD).get(0);
        assertEquals("upload.example", post.host);
        assertEquals(APP_KEY, new String(post.parts.get("appkey"), StandardCharsets.UTF_8));
        assertEquals("2.4.2", new String(post.parts.get("version"), StandardCharsets.UTF_8));
        assertEquals(3, post.parts.size());
        String zip = post.parts.keySet().stream().filter(name -> name.endsWith(".zip")).findFirst().get();
        assertTrue(zip, zip.matches("MBI001_100001_\\d{14}_2\\.4\\.2\\.zip"));
        List<String> entries = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(post.parts.get(zip)))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        entries.sort(null);
        assertEquals(Arrays.asList("loginbut.log", "online.log"), entries);
        assertFalse(logDir().exists());
        assertFalse(new File(parent, zip).exists());
        assertTrue(big.exists());
    }

    @Test
    public void uploadWaitsAfterOnStopAndKeepsZipsWithoutNetwork() throws Exception {
        ShareUtils.setActive(app);
        init();
        MbiCenter.getInstance().loginBtn();
        MbiCenter.getInstance().onResume();
        MbiCenter.getInstance().onStop();
        runUpload();
        assertEquals(Arrays.asList("loginbut.log"), Arrays.asList(logDir().list()));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MbiCenter.getInstance().onResume();
        runUpload();
        assertFalse(logDir().exists());
        String[] kept = logDir().getParentFile().list();
        assertEquals(1, kept.length);
        assertTrue(kept[0].endsWith(".zip"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        runUpload();
        assertEquals(1, server.received(UPLOAD).size());
        assertTrue(server.received(UPLOAD).get(0).parts.containsKey(kept[0]));
        assertEquals(0, logDir().getParentFile().list().length);
    }

    @Test
    public void uploadsGoOnAfterMainActivityIsRecreated() throws Exception {
        ShareUtils.setActive(app);
        init();
        MbiCenter.getInstance().onDestroy(); // MainActivity destroyed and created again
        init();
        MbiCenter.getInstance().onResume();
        runUpload();
        assertEquals(1, server.received(UPLOAD).size());
    }

    @Test
    public void zipKeepsNonLatinNames() throws Exception {
        File dir = new File(app.getFilesDir(), "日志");
        dir.mkdirs();
        Files.write(new File(dir, "登录.log").toPath(), "1".getBytes(StandardCharsets.UTF_8));
        File zip = new File(app.getFilesDir(), "logs.zip");
        MbiFileUtils.zipFiles(new File[] {dir}, zip);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            assertEquals("日志/登录.log", in.getNextEntry().getName());
        }
    }

    @Test
    public void deviceGettersAnswerFromTheDevice() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ShadowBuild.setModel("Box X1");
        ShadowBuild.setRadioVersion("radio-7");
        ShadowWebSettings.setDefaultUserAgent("BoxAgent/1.0");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = 1234567L;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));

        assertEquals("0123456789abcdef", OpenCmbiSDK.getAndroidId(app));
        assertEquals(Build.CPU_ABI, OpenCmbiSDK.getCpuAbi());
        String deviceId = OpenCmbiSDK.getDeviceId(app);
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, OpenCmbiSDK.getDeviceId(app));
        String ip = OpenCmbiSDK.getIP(app);
        if (!ip.isEmpty()) { // a machine may have no address beside loopback
            InetAddress address = InetAddress.getByName(ip);
            assertTrue(address instanceof Inet4Address && !address.isLoopbackAddress());
            assertTrue(NetworkInterface.getByInetAddress(address) != null);
        }
        assertEquals(1234567L, OpenCmbiSDK.getInstallTime(app));
        long total = OpenCmbiSDK.getMemoryTotalMB();
        assertTrue(total > 512);
        assertEquals(total - 512, OpenCmbiSDK.getMemoryUsageMB(app));
        assertEquals("Box X1", OpenCmbiSDK.getModel());
        assertEquals("radio-7", OpenCmbiSDK.getRadioVersion());
        String uuid = OpenCmbiSDK.getRandomUUID();
        assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
        assertNotEquals(uuid, OpenCmbiSDK.getRandomUUID());
        assertEquals(Long.valueOf(Build.TIME), OpenCmbiSDK.getSystemBuildTime());
        long boot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        assertTrue(Math.abs(OpenCmbiSDK.getSystemStartTime() - boot) < 1000);
        assertEquals("BoxAgent/1.0", OpenCmbiSDK.getUserAgent(app));
    }

    @Test
    public void getOaidReportsTheProvidersValueOrTheError() {
        String[] result = new String[2];
        IGetter getter = new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                result[0] = oaid;
            }

            @Override
            public void onOAIDGetError(Exception error) {
                result[1] = error.getMessage();
            }
        };
        OpenCmbiSDK.getOaid(app, getter);
        assertNull(result[0]);
        assertEquals("当前设备不支持获取oaid", result[1]);

        result[1] = null;
        Robolectric.setupContentProvider(OaidProvider.class, "com.vivo.vms.IdProvider");
        OpenCmbiSDK.getOaid(app, getter);
        assertEquals("oaid-5f3e", result[0]);
        assertNull(result[1]);
    }

    @Test
    public void startTTSendsTheTouTiaoActivationWithThePackageChannel() throws Exception {
        AnaysisInitParams params = new AnaysisInitParams();
        params.bridge = context -> "huawei_01";
        new AnaysisImpl().initInApplication(app, params);
        waitFor(() -> server.received(TOUTIAO).size() == 1 && server.received(START).size() == 1);
        BiServer.Request request = server.received(TOUTIAO).get(0);
        assertEquals("mon.analytics.example", request.host);
        assertTrue(request.bodyText(), request.bodyText().startsWith("appkey=100001&time="));
        assertTrue(request.bodyText().contains("&gamechannel=2018302003&gameverion=1.0.0&"));
        assertTrue(request.bodyText().endsWith("&toutiaogamechannel=huawei_01"));
    }

    @Test
    public void getDeviceIdIsEmptyBeforeInitThenKeepsTheFirstId() {
        assertEquals("", MbiCenter.getInstance().getDeviceId());
        init();
        String deviceId = new AnaysisImpl().getDeviceId(app);
        assertEquals(deviceId, MbiCenter.getInstance().getDeviceId());
        MbiCenter.getInstance().onDestroy();
        MbiCenter.init(app, APP_KEY, "2018302003", "1.0.0", "2.4.2", "another-id", "");
        assertEquals(deviceId, MbiCenter.getInstance().getDeviceId());
    }

    @Test
    public void onDestroyStopsTheTaskCenter() throws Exception {
        init();
        MbiTaskCenter center = taskCenter();
        MbiCenter.getInstance().loginBtn();
        MbiCenter.getInstance().onDestroy();
        MbiCenter.getInstance().loginBtn();
        for (Field field : MbiTaskCenter.class.getDeclaredFields()) {
            if (ExecutorService.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                assertTrue(field.getName(), ((ExecutorService) field.get(center)).awaitTermination(10, TimeUnit.SECONDS));
            }
        }
        assertEquals(1, lines("loginbut.log").size());
    }

    /** Answers the OAID query as a device's OAID provider does. */
    public static class OaidProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            cursor.addRow(new Object[] {"oaid-5f3e"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** As AnaysisImpl.initInApplication calls it, without the onResume and start it adds. */
    private void init() {
        MbiCenter.init(app, APP_KEY, "2018302003", "1.0.0", "2.4.2", new AnaysisImpl().getDeviceId(app), "");
    }

    private File logDir() {
        return new File(app.getExternalFilesDir(""), "IxraRo/100001/MBI/log");
    }

    private List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(logDir(), name).toPath(), StandardCharsets.UTF_8);
    }

    private static String[] fields(String line) {
        return line.split("\u0001", -1);
    }

    private void assertRecord(String name, String... values) throws Exception {
        List<String> lines = lines(name);
        assertEquals(name, 1, lines.size());
        List<String> fields = Arrays.asList(fields(lines.get(0)));
        for (String value : values) {
            assertTrue(name + " has " + value + ": " + fields, fields.contains(value));
        }
    }

    private static MbiTaskCenter taskCenter() throws Exception {
        Field field = MbiImpl.class.getDeclaredField("mbiTaskCenter");
        field.setAccessible(true);
        return (MbiTaskCenter) field.get(null);
    }

    /** Runs the task center's upload task on it, as the 60-second tick does. */
    private static void runUpload() throws Exception {
        Field field = MbiTaskCenter.class.getDeclaredField("uploadTask");
        field.setAccessible(true);
        taskCenter().execute((UploadTask) field.get(taskCenter()));
        drain();
    }

    /** Waits until the task center has run everything queued so far. */
    private static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        taskCenter().execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
