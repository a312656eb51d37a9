package com.dalvaza.spellcheckapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion;

import java.util.Collection;

/**
 * Client of the spell check service: the suggested corrections of a query text.
 */
public interface SpellCheckClient {
    /**
     * @param q the text to check
     * @param lang its language
     * @return the suggestions, in the server's order
     */
    Collection<SpellCheckSuggestion> spellCheck(String q, String lang) throws SpellCheckException;

    /**
     * Checks the text and language of a search query.
     */
    Collection<SpellCheckSuggestion> spellCheck(SearchQuery query) throws SpellCheckException;
}
