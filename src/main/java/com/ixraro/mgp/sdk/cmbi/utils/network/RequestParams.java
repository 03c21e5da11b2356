package com.ixraro.mgp.sdk.cmbi.utils.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters kept in insertion order.
 */
public class RequestParams {
    private static final String ENCODING = "UTF-8";

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public void putLinked(String key, String value) {
        if (key == null) {
            return;
        }
        params.put(key, value);
    }

    public void putLinked(String key, int value) {
        putLinked(key, String.valueOf(value));
    }

    /**
     * The url-encoded form "k1=v1&k2=v2"; a null value is sent as an empty one.
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.append('}').toString();
    }
}
