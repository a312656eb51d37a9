package com.dalvaza.searchapi.xmlv10.client;

import java.net.MalformedURLException;

/**
 * A server to query with the search clients; see the HTTP transport's ServerInfos.
 */
public class ServerInfos extends com.dalvaza.searchapi.client.http.ServerInfos {

  /**
   * @param url the server's URL, such as http://localhost:10010/search-api/search
   * @throws MalformedURLException when the URL cannot be parsed
   */
  public ServerInfos(String url) throws MalformedURLException {
    super(url);
  }
}
