/*
 * Stand-in for the CMBI BI server, which cannot be had: HTTPS on 127.0.0.1:8443 for
 * mon.sdk-stats.example, stats.example and mon.analytics.example, and on 127.0.0.1:81 for
 * upload.example (certificate in biserver.p12 beside this file); the hosts file beside it points
 * those names here.
 */
package bistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routed by path: each path in PATHS answers {"success":true} when the request carries what the
 * SDK sends there (the upload servlet: a file part; the report paths: an appkey form or query
 * parameter), else 400 with {"success":false}; other paths answer 404. The upload servlet's
 * multipart parts are kept by name. Every request is kept so a run can read it (main prints
 * them); fail(path, true) makes a path answer 500 until cleared.
 */
public class BiServer {

    public static final File KEYSTORE = new File("stubs/bistub/biserver.p12");
    public static final char[] PASSWORD = "bistub".toCharArray();
    private static final String UPLOAD = "/AppServer/UploadFileServlet";
    public static final List<String> PATHS = Arrays.asList("/httpsdk/uniqueid.html", "/sdkstart.html",
            "/toutiaosdkstart.html", UPLOAD);
    private static final byte[] SUCCESS = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
    private static final byte[] FAILURE = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);

    /** One request as received; parts holds the multipart parts by name (empty otherwise). */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final byte[] body;
        public final Map<String, byte[]> parts;

        Request(String method, String host, String path, String query, byte[] body, Map<String, byte[]> parts) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.parts = parts;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private boolean print;
    private HttpsServer https;
    private HttpsServer upload;

    public static BiServer start(File keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        BiServer server = new BiServer();
        server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
        server.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.upload = HttpsServer.create(new InetSocketAddress("127.0.0.1", 81), 0);
        server.upload.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.https.createContext("/", server::handle);
        server.upload.createContext("/", server::handle);
        server.https.start();
        server.upload.start();
        return server;
    }

    /** While set, the path answers 500. */
    public void fail(String path, boolean fail) {
        if (fail) {
            failing.add(path);
        } else {
            failing.remove(path);
        }
    }

    public List<Request> received(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public void stop() {
        https.stop(0);
        upload.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Set<String> files = new HashSet<String>();
        Request request = new Request(exchange.getRequestMethod(), host, path, exchange.getRequestURI().getRawQuery(),
                body, parseMultipart(type, body, files));
        requests.add(request);
        if (print) {
            System.out.println(request.method + " " + host + " " + exchange.getRequestURI() + " "
                    + (request.parts.isEmpty() ? request.bodyText() : request.parts.keySet()));
        }

        boolean carried = path.equals(UPLOAD) ? !files.isEmpty()
                : hasAppKey("GET".equals(request.method) ? request.query : request.bodyText());
        int code = !PATHS.contains(path) ? 404 : failing.contains(path) ? 500 : !carried ? 400 : 200;
        byte[] answer = code == 200 ? SUCCESS : code == 400 ? FAILURE : ("error " + code).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** Whether the form or query string has a non-empty appkey, as each of the SDK's reports has. */
    private static boolean hasAppKey(String form) {
        if (form != null) {
            for (String pair : form.split("&")) {
                if (pair.startsWith("appkey=") && pair.length() > 7) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The parts by name; the names of those that carry a file go into files. */
    private static Map<String, byte[]> parseMultipart(String type, byte[] body, Set<String> files) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) {
            return parts;
        }
        // ISO-8859-1 maps each byte to one char, so offsets are byte offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = text.substring(headerStart, headerEnd);
            int name = headers.indexOf("name=\"") + 6;
            String partName = headers.substring(name, headers.indexOf('"', name));
            parts.put(partName, Arrays.copyOfRange(body, headerEnd + 4, next));
            if (headers.contains("filename=\"")) {
                files.add(partName);
            }
            start = next + 2;
        }
        return Collections.unmodifiableMap(parts);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in beside the app; args[0] may name the keystore. Port 81 needs root. */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? new File(args[0]) : KEYSTORE).print = true;
        System.out.println("BI server stand-in on https://127.0.0.1:8443 and https://127.0.0.1:81");
    }
}
