package com.dalvaza.searchapi.client.http;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * Helpers shared by the HTTP clients: query strings and URL paths.
 */
public class SearchAPIHttpClientUtils {

    /**
     * A key and its value: a header of an answer, or a parameter of a query string.
     */
    public static class KeyValue {
        private final String key;
        private final String value;

        public KeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Characters kept as they are in an encoded path: those allowed in a path, and '%' so that
     * the escapes already in a URL's path are not encoded twice.
     */
    private static final BitSet PATH_CHARS = (BitSet) URI.allowed_abs_path.clone();
    static {
        PATH_CHARS.set('%');
    }

    /**
     * Builds "k=v&k2=v2" from the parameters, in the map's order.
     * @see #buildGETQueryString(List)
     */
    public static String buildGETQueryString(Map<String, String> params) {
        List<KeyValue> kv = new ArrayList<KeyValue>(params.size());
        for (Map.Entry<String, String> e : params.entrySet()) {
            kv.add(new KeyValue(e.getKey(), e.getValue()));
        }
        return buildGETQueryString(kv);
    }

    /**
     * Builds "k=v&k2=v2" from the parameters, in the given order, each key and value form-encoded
     * in UTF-8. A parameter with a null value is left out.
     */
    public static String buildGETQueryString(List<KeyValue> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (KeyValue kv : params) {
                if (kv.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(kv.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv.getValue(), "UTF-8"));
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
        return sb.toString();
    }

    /**
     * Joins two paths with exactly one '/' between them: ("/a/", "/b") gives "/a/b", ("", "b")
     * gives "/b". A null or empty second path gives the first one, and "/" when both are empty.
     */
    public static String concatPath(String base, String path) {
        String b = base == null ? "" : base;
        if (path == null || path.length() == 0) {
            return b.length() == 0 ? "/" : b;
        }
        int end = b.length();
        while (end > 0 && b.charAt(end - 1) == '/') {
            end--;
        }
        int start = 0;
        while (start < path.length() && path.charAt(start) == '/') {
            start++;
        }
        return b.substring(0, end) + "/" + path.substring(start);
    }

    /**
     * Joins the paths as {@link #concatPath(String, String)} does, then percent-encodes (in
     * UTF-8) the characters a path may not hold, as commons-httpclient expects an escaped path.
     * Escapes already present are kept.
     */
    public static String concatAndEncodePath(String base, String path) throws URIException {
        return URIUtil.encode(concatPath(base, path), PATH_CHARS, "UTF-8");
    }

    /**
     * Returns the URL with the path joined to its own, as {@link #concatPath(String, String)}
     * does; the query of the URL, if any, is dropped.
     */
    public static URL withConcatenatedPath(URL url, String path) {
        try {
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), concatPath(url.getPath(), path));
        }
        catch (MalformedURLException e) {
            // The URL is rebuilt from the parts of an already parsed URL
            throw new IllegalStateException(e);
        }
    }
}
