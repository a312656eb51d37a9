package com.dalvaza.searchapi.client.http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Search API client implementation which groups the servers by power and keeps searching on reachable servers
 * even when the search query fails on some of them.
 *
 * Each group of servers is tried in turn. Inside a group, the query is first sent to a randomly chosen server,
 * then to the following ones until one of them answers.
 *
 * When every server has failed, the last failure is thrown.
 */
class SimpleFailoverClient implements SearchAPIHttpClient {
  SimpleFailoverClient(ServerInfos infos[], Map<String, String> options) throws IllegalArgumentException {
    for(final ServerInfos info : infos) {
      // Servers of equal power share one group, keyed by this inverted value, so that the sorted
      // map gives the groups of higher power first.
      int inversedPower = Integer.MAX_VALUE - info.getPower();
      SearchAPIHttpClient client = HttpClientFactory.createClient(new ServerInfos[] {info}, options);
      // A group is created with its first server, so no group is ever empty.
      if(!simpleClients.containsKey(inversedPower)) {
        simpleClients.put(inversedPower, new SimpleClient());
      }

      simpleClients.get(inversedPower).add(client, info);
    }
  }

  Random r = new Random();  Map<Integer, SimpleClient> simpleClients = new TreeMap<Integer, SimpleClient>();
  /**
   * The two lists are parallel: infos.get(i) describes clients.get(i), and add() keeps them
   * aligned.
   */
  private static class SimpleClient {
    public void add(SearchAPIHttpClient client, ServerInfos si) {
      clients.add(client);
      infos.add(si);
    }

    public List<SearchAPIHttpClient> clients = new ArrayList<SearchAPIHttpClient>();
    public List<ServerInfos> infos = new ArrayList<ServerInfos>();
  }


  @Override
  public SearchAPIHttpClientResponse sendGET(SearchAPIHttpClient.Request req)
  throws IOException, HTTPSearchFailedException {
    Exception lastException = null;

    for(SimpleClient client : simpleClients.values()) {
      // A random start spreads load over the servers of a group; nextInt is safe because a group
      // holds at least one client.
      int startIndex = r.nextInt(client.clients.size());
      for(int i = 0; i < client.clients.size(); i++) {
        // Wraps around the group: with 3 clients and a start of 2, the order tried is 2, 0, 1.
        int theOne = startIndex + i;
        if(theOne >= client.clients.size()) {
          theOne -= client.clients.size();
        }

        try {
          // The first answer wins, and no other group is tried.
          return client.clients.get(theOne).sendGET(req);
        }catch(Exception e) {
          System.out.println("Failed search on server: " + client.infos.get(theOne).getUrl()+ ": " + e.getMessage());
          lastException = e;
        }
      }
    }

    // This is only reached with an empty server array, since there are then no groups to try.
    if(lastException == null) {
      throw new Error("Unreachable !");
    }

    // Checked exceptions are rethrown as declared; anything else is wrapped in an Error.
    if(lastException instanceof IOException) {
      throw (IOException)lastException;
    }
    else if(lastException instanceof HTTPSearchFailedException) {
      throw (HTTPSearchFailedException)lastException;
    }

    throw new Error("Unknown exception", lastException);
  }


  @Override
  public SearchAPIHttpClientResponse sendPOST(SearchAPIHttpClient.Request req) throws IOException, HTTPSearchFailedException {
    Exception lastException = null;

    // Same failover order as sendGET.
    for(SimpleClient client : simpleClients.values()) {
      int startIndex = r.nextInt(client.clients.size());
      for(int i = 0; i < client.clients.size(); i++) {
        int theOne = startIndex + i;
        if(theOne >= client.clients.size()) {
          theOne -= client.clients.size();
        }

        try {
          return client.clients.get(theOne).sendPOST(req);
        }catch(Exception e) {
          System.out.println("Failed search on server: " + client.infos.get(theOne).getUrl() + ": " + e.getMessage());
          lastException = e;
        }
      }
    }

    if(lastException == null) {
      throw new Error("Unreachable !");
    }

    if(lastException instanceof IOException) {
      throw (IOException)lastException;
    }
    else if(lastException instanceof HTTPSearchFailedException) {
      throw (HTTPSearchFailedException)lastException;
    }

    throw new Error("Unknown exception", lastException);
  }

  @Override
  public void close() {
    // Closes every per-server client of every group.
    for(SimpleClient client : simpleClients.values()) {
      for(SearchAPIHttpClient c : client.clients) {
        c.close();
      }
    }
  }

}
