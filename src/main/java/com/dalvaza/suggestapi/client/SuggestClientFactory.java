package com.dalvaza.suggestapi.client;

import com.dalvaza.searchapi.client.http.HttpClientFactory;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.ServerInfos;

import java.util.Map;

/**
 * Builds suggest clients over the HTTP client that the options choose.
 */
public class SuggestClientFactory {

    /**
     * Create new suggest client instance.
     *
     * @param servers The entrypoints of the suggest service (e.g. {ServerInfos("http://localhost:12001/suggest")})
     * @param options options; null means the packaged defaults
     */
    public static SuggestClient createSuggestClient(ServerInfos[] servers, Map<String, String> options) {
        SearchAPIHttpClient httpClient = HttpClientFactory.createClient(servers, options);
        return new SuggestClientImpl(httpClient, options);
    }

}
