/*
 * Static overloads for building a SearchAPIClient, all funnelling into the overload that takes a
 * URL array, credentials and a connection limit. That overload makes one ServerInfos per URL, all
 * sharing the same credentials and limit, and wraps the list in a SearchAPIClientImpl. Overloads
 * that take a SearchAPIConfig then copy each recognised command's base onto the client as its
 * default. Single-URL overloads wrap the URL in a one-element array. Overloads without a limit use
 * DEFAULT_MAX_CONNECTIONS_PER_HOST, and those without credentials pass null login and password.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.mercury.mami.search.v20.Command;
import com.dalvaza.mercury.mami.search.v20.DocumentFetchCommand;
import com.dalvaza.mercury.mami.search.v20.PreviewCommand;
import com.dalvaza.mercury.mami.search.v20.SearchAPIConfig;
import com.dalvaza.mercury.mami.search.v20.SearchCommand;
import com.dalvaza.mercury.mami.search.v20.SecurityCommand;
import com.dalvaza.mercury.mami.search.v20.SpellCheckCommand;
import com.dalvaza.mercury.mami.search.v20.ThumbnailCommand;
import com.dalvaza.searchapi.client.http.ServerInfos;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static factory to get a SearchAPIClient ready to forge
 */  
public class SearchAPIClientFactory {
    
    public static SearchAPIClient build(String[] searchAPIRootURLs, String login, String password) throws MalformedURLException {
        // The default limit is read at call time, so a new value assigned to the public static
        // field affects every later build.
        return build(searchAPIRootURLs, login, password, DEFAULT_MAX_CONNECTIONS_PER_HOST);
    }
    
    public static SearchAPIClient build(String[] searchAPIRootURLs, String login, String password, int maxConcurrentQueries) throws MalformedURLException {
        // The list holds one entry per URL, in array order.
        List<ServerInfos> infos = new ArrayList<ServerInfos>();
        for (String url : searchAPIRootURLs){
            ServerInfos si = new ServerInfos(url);
            si.setLogin(login);
            si.setPassword(password);
            // The same value is set on every host as its own per-host limit, so it is not a total
            // shared across all URLs.
            si.setMaxConnectionsPerHost(maxConcurrentQueries);
            // An exception raised for any URL stops the loop before a client is built, so no
            // partly configured client is returned.
            infos.add(si);
        }
        return new SearchAPIClientImpl(infos);
    }

    public static SearchAPIClient build(String[] searchServerRootURLs, SearchAPIConfig config, String login, String password) throws MalformedURLException {
        return build(searchServerRootURLs, config, login, password, DEFAULT_MAX_CONNECTIONS_PER_HOST);
    }

    public static SearchAPIClient build(String[] searchServerRootURLs, SearchAPIConfig config, String login, String password, int maxConcurrentQueries) throws MalformedURLException {
        // The client and its servers are created first; the config only sets default commands on
        // it afterwards.
        SearchAPIClient client = build(searchServerRootURLs, login, password, maxConcurrentQueries);

        //Set the commands used from the config
        for (Command command : config.getCommand()) {
            // Commands are matched by runtime type in list order. A command of a type not listed
            // here is skipped, and a second command of the same type calls the same setter again.
            if(command instanceof SearchCommand) {
                client.setDefaultSearchCommand(command.getBase());
            } else if (command instanceof DocumentFetchCommand){
                client.setDefaultDocumentFetchCommand(command.getBase());
            } else if (command instanceof PreviewCommand){
                client.setDefaultPreviewCommand(command.getBase());
            } else if (command instanceof ThumbnailCommand){
                client.setDefaultThumbnailsCommand(command.getBase());
            } else if (command instanceof SecurityCommand){
                client.setDefaultSecurityCommand(command.getBase());
            } else if (command instanceof SpellCheckCommand){
                client.setDefaultSpellCheckCommand(command.getBase());
            }
        }

        return client;
    }

    public static SearchAPIClient build(String[] searchServerRootURLs, SearchAPIConfig config) throws MalformedURLException {
        // Without credentials, login and password are passed on as null.
        return build(searchServerRootURLs, config, null, null, DEFAULT_MAX_CONNECTIONS_PER_HOST);
    }

    public static SearchAPIClient build(String[] searchServerRootURLs, SearchAPIConfig config, int maxConcurrentQueries) throws MalformedURLException {
        return build(searchServerRootURLs, config, null, null, maxConcurrentQueries);
    }

   public static SearchAPIClient build(String searchServerRootURL, SearchAPIConfig config, String login, String password) throws MalformedURLException {
       // The single URL is wrapped in a one-element array, with the default connection limit.
       return build(new String[]{searchServerRootURL}, config, login, password, DEFAULT_MAX_CONNECTIONS_PER_HOST);
   }

   public static SearchAPIClient build(String searchServerRootURL, SearchAPIConfig config, String login, String password, int maxConcurrentQueries) throws MalformedURLException {
       return build(new String[]{searchServerRootURL}, config, login, password, maxConcurrentQueries);
   }

   public static SearchAPIClient build(String searchServerRootURL) throws MalformedURLException {
       // This calls the overload without a config, so no default commands are set on the client.
       return build(new String[]{searchServerRootURL}, null, null, DEFAULT_MAX_CONNECTIONS_PER_HOST);
   }

    public static SearchAPIClient build(String searchServerRootURL, int maxConcurrentQueries) throws MalformedURLException {
        // Same as the one-argument form, but with a caller-chosen per-host limit in place of the
        // default.
        return build(new String[]{searchServerRootURL}, null, null, maxConcurrentQueries);
    }

	public static SearchAPIClient build(String searchServerRootURL, String login, String password) throws MalformedURLException {
        // With credentials but no config, only the server list is set up.
        return build(new String[]{searchServerRootURL}, login, password, DEFAULT_MAX_CONNECTIONS_PER_HOST);
    }

    public static SearchAPIClient build(String searchServerRootURL, String login, String password, int maxConcurrentQueries) throws MalformedURLException {
        return build(new String[]{searchServerRootURL}, login, password, maxConcurrentQueries);
    }

    public static SearchAPIClient build(String[] searchServerRootURLs) throws MalformedURLException {
        // With no credentials and no config, each URL gets null login and password and the default
        // limit.
        return build(searchServerRootURLs, null, null, DEFAULT_MAX_CONNECTIONS_PER_HOST);
    }

    public static SearchAPIClient build(String[] searchServerRootURLs, int maxConcurrentQueries) throws MalformedURLException {
        // Only the per-host connection limit differs from the overload above.
        return build(searchServerRootURLs, null, null, maxConcurrentQueries);
    }

    /**
     * Default max connections per host
     */
    public static int DEFAULT_MAX_CONNECTIONS_PER_HOST = 12;
    
}
