package com.dalvaza.fetchapi.client;

import com.dalvaza.searchapi.client.http.HttpClientFactory;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.ServerInfos;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every overload ends in a FetchClientImpl. The String and URL variants wrap each address in a
 * ServerInfos and pass no options.
 */
public class FetchClientFactory {

  /**
   * Create new fetch client instance.
   *
   * @param url The entrypoint of the fetchapi service (e.g. http://localhost:12001/)
   */
  public static FetchClient createFetchClient(String url) throws MalformedURLException {
    // A malformed url makes ServerInfos throw MalformedURLException, which goes straight to the
    // caller.
    return createFetchClient(new ServerInfos[]{new ServerInfos(url)}, null);
  }

  /**
   * Create new fetch client instance.
   *
   * @param urls The entrypoint of the fetchapi service (e.g. http://localhost:12001/)
   */
  public static FetchClient createFetchClient(String[] urls) throws MalformedURLException {
    // Server order follows the input array; a null array throws NullPointerException here.
    List<ServerInfos> si = new ArrayList<>();
    for (String url: urls) {
      si.add(new ServerInfos(url));
    }
    return createFetchClient(si.toArray(new ServerInfos[0]), null);
  }

  /**
   * Create new fetch client instance.
   *
   * @param urls The entrypoint of the fetchapi service (e.g. http://localhost:12001/)
   */
  public static FetchClient createFetchClient(URL[] urls) {
    List<ServerInfos> si = new ArrayList<>();
    for (URL url: urls) {
      si.add(new ServerInfos(url));
    }
    return createFetchClient(si.toArray(new ServerInfos[0]), null);
  }

  /**
   * Create new fetch client instance.
   *
   * @param servers The entrypoints of the fetchapi service (e.g. {ServerInfos("http://localhost:12001")})
   * @param options options
   */
  public static FetchClient createFetchClient(ServerInfos[] servers, Map<String, String> options) {
    SearchAPIHttpClient httpClient = HttpClientFactory.createClient(servers, options);
    return new FetchClientImpl(httpClient);
  }

  /**
   * The given HTTP client is kept as is, so callers can share one configured client between
   * several fetch clients.
   */
  public static FetchClient createFetchClient(SearchAPIHttpClient httpClient) {
    return new FetchClientImpl(httpClient); 
  }

}
