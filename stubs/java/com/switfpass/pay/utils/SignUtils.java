// Stand-in for the SwiftPass SDK (com.switfpass.pay), which no registry serves: the text that a sign is made over.
package com.switfpass.pay.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /**
     * Appends key=value pairs sorted by key and joined with "&"; empty values and the sign itself are
     * left out, and values are URL-encoded when encoding is true.
     */
    public static void buildPayParams(StringBuilder sb, Map<String, String> payParams, boolean encoding) {
        for (Map.Entry<String, String> entry : new TreeMap<>(payParams).entrySet()) {
            String value = entry.getValue();
            if ("sign".equals(entry.getKey()) || null == value || value.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encoding ? urlEncode(value) : value);
        }
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
