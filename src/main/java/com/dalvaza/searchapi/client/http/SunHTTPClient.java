package com.dalvaza.searchapi.client.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Implementation of a HTTP client for SearchAPI backed by the Sun implementation of HTTP (ie. java.net)
 */
class SunHTTPClient implements SearchAPIHttpClient {
  private ServerInfos server;
  private final URL url;

  /**
   * Creates a new instance of SunHTTPClient
   *
   * @param server the server to query
   */
  SunHTTPClient(ServerInfos server, Map<String, String> options) {
    this.url = server.getUrl();
    this.server = server;
  }

  /**
   * Send a query to the searchAPI. This method is used to factorize GET and POST requests, which
   * should always in search API follow the same pattern:
   *
   * the response is either a http 200 with the search results or an application level error
   * (400, 401, 404, ...)
   *
   * @param  additionalPath additional search api path element, such as /getData or /searchQuery
   * @param  request GET query string, such as p=...&q=..., or POST body
   * @param  method HTTP method
   * @param  contentType content type of the POST body
   * @param  readTimeoutMS read timeout, none when 0 or less
   * @return  the response with its status code, headers and content stream.
   * @throws HTTPSearchFailedException when the request has failed at application level
   *    (400, 401, 404, ...), this exception is thrown.
   * @throws IOException the connection can't be established in certain conditions.
   */
  private SearchAPIHttpClientResponse send(
      String additionalPath, String request, String method, String contentType, int readTimeoutMS)
  throws IOException, HTTPSearchFailedException  {
    SearchAPIHttpClientResponse resp = new SearchAPIHttpClientResponse();

    // For POST the request goes in the body, so only the path is extended; for GET it is appended
    // after "?" as given, so it must already be encoded.
    URL serverBaseUrl = this.url;
    URL fullUrl = null;
    if(method.equals("POST")) {
      fullUrl = SearchAPIHttpClientUtils.withConcatenatedPath(serverBaseUrl, additionalPath);
    }else {
      try {
      fullUrl = new URL(
          serverBaseUrl.getProtocol(),
          serverBaseUrl.getHost(),
          serverBaseUrl.getPort(),
          SearchAPIHttpClientUtils.concatPath(serverBaseUrl.getPath(), additionalPath) + "?" + request);
      } catch (final MalformedURLException e) {
        // The URL is rebuilt from the parts of an already parsed URL, so this is treated as a
        // programming error, not an IOException.
        throw new IllegalStateException(e);
      }
    }

    HttpURLConnection connection = (HttpURLConnection) fullUrl.openConnection();
    connection.setRequestMethod(method);
    if (readTimeoutMS > 0) {
      connection.setReadTimeout(readTimeoutMS);
    }
    if (server.getLogin() != null) {
      connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
          (server.getLogin() + ":" + server.getPassword()).getBytes("UTF-8")));
    }
    if(method.equals("POST")) {
      // Must be set before getOutputStream() is called, or no body can be written.
      connection.setDoOutput(true);
      // POST requires a non-null content type, since equals is called on it.
      if(contentType.equals("application/x-www-form-urlencoded")) {
        contentType += "; charset=utf-8";
      }
      connection.addRequestProperty("Content-type", contentType);
      connection.getOutputStream().write(request.getBytes("UTF-8"));
    }

    // Reading the status code performs the request.
    resp.statusCode = connection.getResponseCode();
    // Only 200 is a success; other 2xx and 3xx codes end in the IOException branch below.
    if (resp.statusCode == HttpURLConnection.HTTP_OK) {
      // The stream is left open; whoever reads the response owns it.
      resp.is = connection.getInputStream();
      // Each value of a multi-valued header becomes its own pair; the status line's entry, whose
      // key is null, is copied too.
      for(Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
        for(String v : e.getValue()) {
            resp.responseHeaders.add(new SearchAPIHttpClientUtils.KeyValue(e.getKey(), v));
        }
      }
      resp.server = server;
      return resp;
    }

    // Codes of 400 and above are application errors and carry the error body.
    if (resp.statusCode >= 400) {
      String errorMsg = readErrorStreamSafe(connection.getErrorStream());

      // if an application-level error occurs, we throw an exception
      throw new HTTPSearchFailedException(resp.statusCode, errorMsg);
    } else {
        String unexpectedBody = readErrorStreamSafe(connection.getErrorStream());
        throw new IOException("Unexpected HTTP return code: " + resp.statusCode + " with body: " + unexpectedBody);
    }
  }

  @Override
  public SearchAPIHttpClientResponse sendGET(SearchAPIHttpClient.Request req)
  throws IOException, HTTPSearchFailedException {
    // The content type is only used for POST.
    return send(req.additionalPath, req.queryString, "GET", null, req.clientReadTimeoutMS);
  }

  @Override
  public SearchAPIHttpClientResponse sendPOST(SearchAPIHttpClient.Request req)
  throws IOException, HTTPSearchFailedException {
    return send(req.additionalPath, req.bodyContent, "POST", req.bodyContentType, req.clientReadTimeoutMS);
  }

  /**
   * Never throws: returns the body decoded as UTF-8, an empty string when there is no stream, or a
   * message if reading fails.
   */
  private String readErrorStreamSafe(InputStream stream) {
    // the connection gives no error stream when there is no body to read
    if(stream == null) {
      return "";
    }
    char[] charBuff = new char[4096];
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 4096);
      StringBuilder builder = new StringBuilder(4096);
      int read = 0;
      // Reads until end of stream, so the whole error body is returned.
      while((read = in.read(charBuff)) > -1) {
        builder.append(charBuff, 0, read);
      }

      return builder.toString();
    }catch(IOException e) {
      // cannot read the whole body of the message
      return "Failed to read error message: " + e.getMessage();
    }
  }

  @Override
  public void close() {
    // nothing to do
  }
}
