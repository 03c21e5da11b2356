package com.ixraro.mgp.sdk.cmbi.utils.network;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests on a background thread. By default the params are POSTed form-encoded; after
 * setGetRequestUseUrl(true) the next request is a GET of the url as given.
 */
public class HttpRequest {
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 15000;
    private static final String CHARSET = "UTF-8";

    private static volatile HttpRequest instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "cmbi-http");
            // The thread never keeps the process alive on its own.
            t.setDaemon(true);
            return t;
        }
    });

    private boolean getRequestUseUrl;

    private HttpRequest() {
    }

    public static HttpRequest getInstance() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpRequest();
                }
            }
        }
        return instance;
    }

    /**
     * Applies to the next sendRequest call only.
     */
    public synchronized HttpRequest setGetRequestUseUrl(boolean useUrl) {
        this.getRequestUseUrl = useUrl;
        return this;
    }

    public void sendRequest(Context ctx, final RequestParams params, final String url,
                            final OnHttpRequestListener listener) {
        final boolean useGet;
        synchronized (this) {
            // The flag is taken by this request and reset for the following ones.
            useGet = getRequestUseUrl;
            getRequestUseUrl = false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(params, url, useGet, listener);
            }
        });
    }

    private void execute(RequestParams params, String url, boolean useGet, OnHttpRequestListener listener) {
        String response = null;
        String error = null;
        HttpURLConnection conn = null;
        try {
            // HTTPS URLs give an HttpsURLConnection using the default socket factory and verifier.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            if (useGet) {
                conn.setRequestMethod("GET");
            } else {
                byte[] body = params == null ? new byte[0] : params.getParamString().getBytes(CHARSET);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body);
                    os.flush();
                } finally {
                    os.close();
                }
            }

            int code = conn.getResponseCode();
            if (code >= 200 && code < 300) {
                response = readBody(conn.getInputStream());
            } else {
                String body = readBody(conn.getErrorStream());
                error = "HTTP " + code + (body.length() > 0 ? ": " + body : "");
            }
        } catch (Exception e) {
            error = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Called outside the try, so a throwing onSuccess is not reported as onError.
        if (listener == null) {
            return;
        }
        try {
            if (error == null) {
                listener.onSuccess(response, url);
            } else {
                listener.onError(error);
            }
        } catch (RuntimeException e) {
            // An uncaught exception on a worker thread would end the app process on Android.
            e.printStackTrace();
        }
    }

    /**
     * The whole stream as UTF-8, closed after; "" for no stream.
     */
    static String readBody(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            return MbiFileUtils.inputStreamToString(in);
        } finally {
            in.close();
        }
    }
}
