package com.dalvaza.securityapi.client;

import com.dalvaza.searchapi.client.http.HttpClientFactory;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.ServerInfos;

import java.util.Map;

/**
 * Builds security clients over the HTTP client that the options choose.
 */
public class SecurityClientFactory {

    /**
     * Create new security client instance.
     *
     * @param servers The entrypoints of the security service (e.g. {ServerInfos("http://localhost:12001/security")})
     * @param options options; null means the packaged defaults
     */
    public static SecurityClient createSecurityClient(ServerInfos[] servers, Map<String, String> options) {
        SearchAPIHttpClient httpClient = HttpClientFactory.createClient(servers, options);
        return new SecurityClientImpl(httpClient);
    }

}
