/*
 * Sends each search query to a remote search-api server over a shared HTTP client and returns the
 * raw response stream. That stream is what the parsing methods of SearchClientResultsGetter
 * consume.
 */
package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A {@link SearchClient} querying a remote search-api server over HTTP.
 */
 class SearchClientRemoteClient extends SearchClientResultsGetter {
  private final SearchAPIHttpClient httpClient;

  SearchClientRemoteClient(SearchAPIHttpClient httpClientPool, SearchAPIVersion version, Map<String,String> options) {
    super(version, options);
    httpClient = httpClientPool;
  }

 /*
  * (non-Javadoc)
  * @see com.dalvaza.searchapi.xmlv10.client.SearchClient#getResultsAsStream(com.dalvaza.searchapi.xmlv10.client.SearchQuery)
  */
  @Override
  public InputStream getResultsAsStream(SearchQuery query) throws SearchClientException {
    try {
      String request = query.buildRequest();
      InputStream is = null;
      SearchAPIHttpClient.Request req;
      // The 4.6 and unknown-version branches throw Error, which the catch of Exception below does
      // not wrap, so it reaches the caller as is.
      switch(version) {
        case XMLV10_46:
          throw new Error("4.6 is not supported");
        case XMLV10_50:
        case CLOUDVIEW_6://deprecated
        case XMLV10_52://deprecated
        case V6R2012X:
        case V6R2013:
        case V6R2013X:
        case V6R2014:
          // POST with a large enough request, GET otherwise
          if(request.length() > 1024) {
            req = new SearchAPIHttpClient.Request(null, request, "application/x-www-form-urlencoded");
            req.clientReadTimeoutMS = query.getClientTimeoutMS();
            is = httpClient.sendPOST(req).is;
          } else {
            req = new SearchAPIHttpClient.Request(null, request);
            req.clientReadTimeoutMS = query.getClientTimeoutMS();
            is = httpClient.sendGET(req).is;
          }
          break;
        default:
          throw new Error("Unsupported SearchAPI version: "+version.toString());
      }

      // The caller owns the returned stream and must close it.
      return is;

    } catch(Exception e) {
      // Failures, including HTTP error responses, are turned into a SearchClientException, parsing
      // a SearchError body when one is present.
      throw generateSearchClientException(e);
    }
  }
  @Override
  public void close() throws IOException {
    httpClient.close();
  }
  
  /**
   * The query is created for this client's version, so its request format matches what
   * getResultsAsStream accepts.
   */
  public SearchQuery newSearchQuery() {
    return SearchQueryFactory.createSearchQuery(version);
  }
}
