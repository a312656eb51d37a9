/*
 * Builds SearchClient and IntrospectionClient instances from host names, server descriptions or an
 * existing HTTP client. The host-string overloads wrap each host in a ServerInfos, optionally with
 * a per-host connection limit, and all of them reach createSearchClient(ServerInfos[], ...). That
 * method merges the caller's Properties over bundled defaults, creates the pooled HTTP client and
 * hands both to SearchClientRemoteClient. Introspection clients get an empty option map and skip
 * the defaults.
 */
package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.searchapi.client.IntrospectionClient;
import com.dalvaza.searchapi.client.http.HttpClientFactory;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * Factory class to produce search clients
 */
public class SearchClientFactory {
  public static SearchClient createSearchClient(String host, SearchAPIVersion version) throws MalformedURLException {
    return createSearchClient(new String[] { host }, version, new Properties());
  }

  public static SearchClient createSearchClient(String host, SearchAPIVersion version,
      int maxConnectionsPerHost) throws MalformedURLException {
    return createSearchClient(new String[] { host }, version, maxConnectionsPerHost, new Properties());
  }

  public static SearchClient createSearchClient(String host, SearchAPIVersion version, Properties options) throws MalformedURLException {
    return createSearchClient(new String[] { host }, version, options);
  }

  public static SearchClient createSearchClient(String host, SearchAPIVersion version,
      int maxConnectionsPerHost, Properties options) throws MalformedURLException {
    return createSearchClient(new String[] { host }, version, maxConnectionsPerHost, options);
  }
  
  public static SearchClient createSearchClient(String[] hosts, SearchAPIVersion version) throws MalformedURLException {
    return createSearchClient(hosts, version, new Properties());
  }

  public static SearchClient createSearchClient(String[] hosts, SearchAPIVersion version,
      int maxConnectionsPerHost) throws MalformedURLException {
    return createSearchClient(hosts, version, maxConnectionsPerHost, new Properties());
  }

  public static SearchClient createSearchClient(String[] hosts, SearchAPIVersion version, Properties options) throws MalformedURLException {
    ServerInfos[] serverInfos = new ServerInfos[hosts.length];
    int i=0;
    for (String host: hosts) {
      serverInfos[i++] = new ServerInfos(host);
    }
    return createSearchClient(serverInfos, version, options);

  }

  /**
   * Every server in the array gets the same maxConnectionsPerHost, so two hosts with a limit of 10
   * give each host its own limit of 10.
   */
  public static SearchClient createSearchClient(String[] hosts, SearchAPIVersion version,
      int maxConnectionsPerHost, Properties options) throws MalformedURLException {
    ServerInfos[] serverInfos = new ServerInfos[hosts.length];
    int i=0;
    for (String host: hosts) {
      ServerInfos server = new ServerInfos(host);
      server.setMaxConnectionsPerHost(maxConnectionsPerHost);
      serverInfos[i++] = server;
    }
    return createSearchClient(serverInfos, version, options);

  }
  /**
   * The merged option map is built once and passed both to the HTTP client factory and to the
   * search client, so both see the same values.
   */
  public static SearchClient createSearchClient(com.dalvaza.searchapi.client.http.ServerInfos[] info, SearchAPIVersion version, Properties options) throws MalformedURLException {
    Map<String,String> finalOptions = expandOptions(options);
    SearchAPIHttpClient sapiclient = HttpClientFactory.createClient(info, finalOptions);
    return new SearchClientRemoteClient(sapiclient, version, finalOptions);
  }

  public static IntrospectionClient createIntrospectionClient(String host) throws MalformedURLException {
    return createIntrospectionClient(new String[] { host });
  }

  public static IntrospectionClient createIntrospectionClient(String[] hosts) throws MalformedURLException {
    ServerInfos[] serverInfos = new ServerInfos[hosts.length];
    int i=0;
    for (String host: hosts) {
      serverInfos[i++] = new ServerInfos(host);
    }
    return createIntrospectionClient(serverInfos);
  }

  /**
   * No defaults file is read here: the HTTP client is built with an empty, mutable option map.
   */
  public static IntrospectionClient createIntrospectionClient(com.dalvaza.searchapi.client.http.ServerInfos[] info) throws MalformedURLException {
    SearchAPIHttpClient sapiclient = HttpClientFactory.createClient(info, new HashMap<String,String>());
    return new IntrospectionClient(sapiclient);
  }

  /**
   * The caller's pool is used as given and is not copied, so closing the returned client also
   * closes that pool.
   */
  public static SearchClient createSearchClient(SearchAPIHttpClient httpClientPool, SearchAPIVersion version, Properties options) {
    return new SearchClientRemoteClient(httpClientPool, version, expandOptions(options));
  }

  /**
   * Only keys present in the defaults resource survive: defaults {a=1, b=2} with options {b=5,
   * c=9} give {a=1, b=5}, and c is dropped. A null options argument yields the defaults unchanged.
   */
  private static Map<String,String> expandOptions(Properties options) {
    // Build options with defaults values, overridden by the given options.
    InputStream is = SearchClientFactory.class.getResourceAsStream("searchclient-options.properties");
    Properties defaultOptions = new Properties();
    try {
      // The resource is resolved relative to this class's package, and any IOException while
      // loading it is rethrown as an Error.
      defaultOptions.load(is);
    } catch (IOException e) {
      throw new Error("Missing file searchapi-options.properties", e);
    } finally {
      IOUtils.closeQuietly(is);
    }
    HashMap<String,String> tmpOptions = new HashMap<String, String>();
    for (Map.Entry<Object, Object> item : defaultOptions.entrySet()) {
      String value = (options!=null && options.getProperty((String)item.getKey())!=null)?options.getProperty((String)item.getKey()):(String)item.getValue();
      tmpOptions.put((String)item.getKey(), value);
    }
    // The map is unmodifiable, so components holding it cannot change options after creation.
    return Collections.unmodifiableMap(tmpOptions);
  }
}
