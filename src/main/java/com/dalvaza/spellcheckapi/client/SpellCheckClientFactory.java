package com.dalvaza.spellcheckapi.client;

import com.dalvaza.searchapi.client.http.HttpClientFactory;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.ServerInfos;

import java.util.Map;

/**
 * Builds spell check clients over the HTTP client that the options choose.
 */
public class SpellCheckClientFactory {

    /**
     * Create new spell check client instance.
     *
     * @param servers The entrypoints of the spell check service (e.g. {ServerInfos("http://localhost:12001/spellcheck")})
     * @param options options; null means the packaged defaults
     */
    public static SpellCheckClient createSpellCheckClient(ServerInfos[] servers, Map<String, String> options) {
        SearchAPIHttpClient httpClient = HttpClientFactory.createClient(servers, options);
        return new SpellCheckClientImpl(httpClient, options);
    }

}
