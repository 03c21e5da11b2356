package com.ixraro.mgp.sdk.cmbi.utils.network;

import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpPostUtils {
    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 60000;

    /**
     * Uploads the files as multipart/form-data together with the appkey and version fields and
     * returns the response body.
     */
    public static String httpPostFile(MbiConfig config, String url, Map<String, File> files) throws IOException {
        String boundary = "----MbiBoundary" + UUID.randomUUID().toString().replace("-", "");

        // The part headers are built first, so the exact body length is known before sending.
        byte[] fields = (fieldPart(boundary, "appkey", config.getAppKey())
                + fieldPart(boundary, "version", config.getSdkVersionName())).getBytes(CHARSET);
        List<byte[]> fileHeaders = new ArrayList<byte[]>();
        List<File> fileList = new ArrayList<File>();
        long length = fields.length;
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                byte[] header = fileHeader(boundary, entry.getKey(), entry.getValue()).getBytes(CHARSET);
                fileHeaders.add(header);
                fileList.add(entry.getValue());
                length += header.length + entry.getValue().length() + LINE_END.length();
            }
        }
        byte[] end = (PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET);
        length += end.length;

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(length);

            OutputStream out = conn.getOutputStream();
            try {
                out.write(fields);
                for (int i = 0; i < fileList.size(); i++) {
                    out.write(fileHeaders.get(i));
                    writeFileContent(out, fileList.get(i));
                    out.write(LINE_END.getBytes(CHARSET));
                }
                out.write(end);
                out.flush();
            } finally {
                out.close();
            }

            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String error = HttpRequest.readBody(conn.getErrorStream());
                throw new IOException("HTTP " + code + (error.length() > 0 ? ": " + error : ""));
            }
            return HttpRequest.readBody(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static String fieldPart(String boundary, String name, String value) {
        return PREFIX + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
                + "Content-Type: text/plain; charset=" + CHARSET + LINE_END
                + LINE_END
                + (value == null ? "" : value) + LINE_END;
    }

    private static String fileHeader(String boundary, String name, File file) {
        return PREFIX + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\""
                + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END
                + LINE_END;
    }

    private static void writeFileContent(OutputStream out, File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }
}
