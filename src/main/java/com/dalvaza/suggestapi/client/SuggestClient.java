package com.dalvaza.suggestapi.client;

import com.dalvaza.searchapi.xmlv10.client.SuggestAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestDispatcherAnswer;

/**
 * Client of the suggest services and dispatchers of a server. Several names are queried together
 * in one request.
 */
public interface SuggestClient {
    SuggestAnswer getSuggestResults(String suggest, SuggestQuery query) throws SuggestException;

    SuggestAnswer getSuggestResults(String[] suggests, SuggestQuery query) throws SuggestException;

    SuggestDispatcherAnswer getSuggestDispatcherResults(String dispatcher, SuggestQuery query) throws
            SuggestException;

    SuggestDispatcherAnswer getSuggestDispatcherResults(String[] dispatchers, SuggestQuery query) throws
            SuggestException;
}
