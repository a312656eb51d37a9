package com.dalvaza.searchapi.client.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Creates the HTTP client that fits the servers and the options: for one server the java.net
 * client or the commons-httpclient client (option http.client_type, "sun" or "commons"), for
 * several servers a failover client (option http.failover_type, "simple" or "advanced").
 */
public class HttpClientFactory {
    /** Resource holding the packaged default of every option */
    static final String DEFAULT_OPTIONS_RESOURCE =
        "/com/dalvaza/searchapi/xmlv10/client/searchclient-options.properties";

    private static final Map<String, String> DEFAULT_OPTIONS = loadDefaultOptions();

    /**
     * @param infos the servers to query
     * @param options the options; null, or a missing key, means the packaged default
     * @return a client of the type the options choose
     * @throws IllegalArgumentException when an option names an unknown client type
     */
    public static SearchAPIHttpClient createClient(ServerInfos[] infos, Map<String, String> options) {
        Map<String, String> finalOptions = new HashMap<String, String>(DEFAULT_OPTIONS);
        if (options != null) {
            for (Map.Entry<String, String> e : options.entrySet()) {
                if (e.getValue() != null) {
                    finalOptions.put(e.getKey(), e.getValue());
                }
            }
        }

        if (infos.length == 1) {
            String type = finalOptions.get("http.client_type");
            if ("sun".equals(type)) {
                return new SunHTTPClient(infos[0], finalOptions);
            }
            else if ("commons".equals(type)) {
                return new CommonsHTTPClient(infos[0], finalOptions);
            }
            throw new IllegalArgumentException("Unknown http.client_type: " + type);
        }

        String type = finalOptions.get("http.failover_type");
        if ("simple".equals(type)) {
            return new SimpleFailoverClient(infos, finalOptions);
        }
        else if ("advanced".equals(type)) {
            return new AdvancedFailoverClient(infos, finalOptions);
        }
        throw new IllegalArgumentException("Unknown http.failover_type: " + type);
    }

    private static Map<String, String> loadDefaultOptions() {
        Properties props = new Properties();
        InputStream is = HttpClientFactory.class.getResourceAsStream(DEFAULT_OPTIONS_RESOURCE);
        if (is == null) {
            throw new Error("Missing resource " + DEFAULT_OPTIONS_RESOURCE);
        }
        try {
            props.load(is);
            is.close();
        }
        catch (IOException e) {
            throw new Error("Cannot read " + DEFAULT_OPTIONS_RESOURCE, e);
        }
        Map<String, String> defaults = new HashMap<String, String>();
        for (String key : props.stringPropertyNames()) {
            defaults.put(key, props.getProperty(key));
        }
        return defaults;
    }
}
