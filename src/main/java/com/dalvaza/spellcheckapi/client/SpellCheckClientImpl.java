/*
 * Fetches spelling suggestions with an HTTP GET carrying the query and language as parameters. It
 * rejects responses whose Content-Type does not start with text/xml, then parses the XML body with
 * an unmarshaller borrowed from a small pool. The generated JAXB suggestions are copied into
 * client-side SpellCheckSuggestionImpl objects, each with its substring suggestions. The
 * SearchQuery overload only extracts the query text and language before delegating.
 */
package com.dalvaza.spellcheckapi.client;

import com.dalvaza.search.v10.SpellCheckSubStringSuggestion;
import com.dalvaza.search.v10.SpellCheckSuggestions;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientResponse;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientUtils;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion;
import com.dalvaza.searchapi.xmlv10.client.results.impl.SpellCheckSuggestionImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.UnmarshallerPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

class SpellCheckClientImpl implements SpellCheckClient {

    private SearchAPIHttpClient httpClient;

    SpellCheckClientImpl(SearchAPIHttpClient httpClient, Map<String, String> options) throws IllegalArgumentException {
        this.httpClient = httpClient;
    }

    @Override
    public Collection<SpellCheckSuggestion> spellCheck(String q, String lang) throws SpellCheckException {
        SearchAPIHttpClientResponse resp = null;
        Map<String, String> params = new HashMap<>();
        params.put("query", q);
        params.put("lang", lang);
        String qs = SearchAPIHttpClientUtils.buildGETQueryString(params);
        try {
            // No path is given, only the query string. Any failure while sending, checked or not,
            // is wrapped in a SpellCheckException.
            resp = httpClient.sendGET(new SearchAPIHttpClient.Request(null, qs));
        } catch (Exception e) {
            throw new SpellCheckException("Failed to get spellcheck answer", e);
        }

        for (SearchAPIHttpClientUtils.KeyValue header : resp.responseHeaders) {
            String name = header.getKey();
            String value = header.getValue();
            // The Content-Type only has to start with "text/xml", so "text/xml; charset=UTF-8" is
            // accepted. A response without the header passes.
            if ("content-type".equalsIgnoreCase(name) && !value.startsWith("text/xml")) {
                throw new SpellCheckException("Unexpected response Content-Type: " + value);
            }
        }
        SpellCheckSuggestions sugs = null;
        Unmarshaller unmarshaller = null;
        try {
            try {
                // A parse failure or a root of another type invalidates the unmarshaller instead of
                // returning it to the pool. An InterruptedException from the pool gets the same
                // parse-error message.
                unmarshaller = unmarshallerPool.borrowUnmarshaller();
                sugs = (SpellCheckSuggestions) ((JAXBElement) unmarshaller.unmarshal(resp.is)).getValue();
                unmarshallerPool.returnUnmarshaller(unmarshaller);
            } catch (JAXBException | ClassCastException e) {
                unmarshallerPool.invalidateUnmarshaller(unmarshaller);
                throw new SpellCheckException("Error while parsing the response, the content is probably invalid", e);
            }
        } catch (InterruptedException e) {
            throw new SpellCheckException("Error while parsing the response, the content is probably invalid", e);
        }

        List<SpellCheckSuggestion> results = new ArrayList<SpellCheckSuggestion>();
        // Suggestions are copied in the order the server returned them; each keeps its text, hit
        // count and substring suggestions.
        for (com.dalvaza.search.v10.SpellCheckSuggestion s : sugs.getSpellCheckSuggestion()) {
            SpellCheckSuggestionImpl suggestion = new SpellCheckSuggestionImpl();
            suggestion.setSuggestedText(s.getNewStr());
            suggestion.setNhits(s.getNhits());
            for (SpellCheckSubStringSuggestion sub : s.getSpellCheckSubStringSuggestion()) {
                // Substring suggestions are inner-class instances bound to their parent suggestion
                // and are appended to that suggestion's own list.
                SpellCheckSuggestionImpl.SpellCheckSubStringSuggestionImpl ss =
                                suggestion.new SpellCheckSubStringSuggestionImpl();
                // The casts narrow the generated offset and length values to the int fields of the
                // client objects.
                ss.setOffset((int) sub.getOffset());
                ss.setLength((int) sub.getLength());
                ss.setStr(sub.getStr());
                suggestion.getSubstrings().add(ss);
            }
            results.add(suggestion);
        }
        return results;
    }

    @Override
    public Collection<SpellCheckSuggestion> spellCheck(SearchQuery query) throws SpellCheckException {
        // Uses only the query text and language from the SearchQuery; its other settings are not
        // sent.
        return spellCheck(query.getQuery(), query.getLanguage());
    }

    /**
     * Shared by all calls on this instance and holds two unmarshallers. Borrowing is where an
     * InterruptedException can arise.
     */
    private UnmarshallerPool unmarshallerPool = new UnmarshallerPool(2);
}
