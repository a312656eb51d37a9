package com.dalvaza.dictionaryapi.client;

import com.dalvaza.searchapi.client.http.HttpClientFactory;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.ServerInfos;

import java.util.Map;

/**
 * Builds dictionary clients over the HTTP client that the options choose.
 */
public class DictionaryClientFactory {

  /**
   * Create new dictionary client instance.
   *
   * @param servers The entrypoints of the dictionary service (e.g. {ServerInfos("http://localhost:12001/dictionary")})
   * @param options options; null means the packaged defaults
   */
  public static DictionaryClient createDictionaryClient(ServerInfos[] servers, Map<String, String> options) {
    SearchAPIHttpClient httpClient = HttpClientFactory.createClient(servers, options);
    return new DictionaryClientImpl(httpClient, options);
  }

}
