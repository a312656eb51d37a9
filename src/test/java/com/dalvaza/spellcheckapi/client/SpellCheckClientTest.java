/*
 * Runs the spell check client against a StandInServer under /spellcheck, then against a small JDK
 * HttpServer whose answers the tests control. The first test checks suggestions, word offsets and
 * the empty result for correct text; the second checks that only text/xml answers are read, that
 * an answer of another kind fails without draining the unmarshaller pool, and that a stopped
 * server fails with its IOException as the cause.
 */
package com.dalvaza.spellcheckapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvaza.searchapi.client.http.ServerInfos;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion;
import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion.SpellCheckSubStringSuggestion;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Spell check against the stand-in search server */
public class SpellCheckClientTest {
    private static StandInServer server;
    private static SpellCheckClient client;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        // One client for the class; the second argument is left null.
        client = SpellCheckClientFactory.createSpellCheckClient(new ServerInfos[]{new ServerInfos(server.getUrl() + "/spellcheck")}, null);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void correctsMisspeltWords() throws Exception {
        // The second word starts at offset 7, after "Routng " (six letters and a space), and
        // "protocl" is 7 long; the suggestion is lower-cased.
        List<SpellCheckSuggestion> suggestions = new ArrayList<SpellCheckSuggestion>(client.spellCheck("Routng protocl", "en"));
        assertEquals(1, suggestions.size());
        SpellCheckSuggestion s = suggestions.get(0);
        assertEquals("routing protocol", s.getSuggestedText());
        assertEquals(3, s.getNhits());
        assertEquals(2, s.getSubstrings().size());
        SpellCheckSubStringSuggestion second = s.getSubstrings().get(1);
        assertEquals(7, second.getOffset());
        assertEquals(7, second.getLength());
        assertEquals("protocol", second.getStr());

        // The query form takes the text in q and the language in l and returns the same kind of
        // suggestions.
        SearchQuery query = new SearchQuery();
        query.setParameter("q", "snapshots versus bakup");
        query.setParameter("l", "en");
        assertEquals("snapshots versus backup", client.spellCheck(query).iterator().next().getSuggestedText());

        // Correctly spelt text gives an empty collection, not an exception.
        assertTrue(client.spellCheck("routing protocol", "en").isEmpty());
    }

    @Test(timeout = 5000)
    public void acceptsOnlyTextXmlAndWrapsFailures() throws Exception {
        // Bound to the loopback address on a free port; the root context answers with whatever
        // content type is named by the text the client sends.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers a valid body with the type that the query names
        other.createContext("/", ex -> StandInServer.send(ex, 200, StandInServer.param(StandInServer.params(ex), "query"),
            "<SpellCheckSuggestions><SpellCheckSuggestion newStr=\"x\"/></SpellCheckSuggestions>"));
        other.createContext("/suggest", ex -> StandInServer.send(ex, 200, "text/xml", "<suggestAnswer/>"));
        other.start();
        String url = "http://127.0.0.1:" + other.getAddress().getPort();
        try {
            SpellCheckClient c = SpellCheckClientFactory.createSpellCheckClient(new ServerInfos[]{new ServerInfos(url)}, null);
            assertEquals("x", c.spellCheck("text/xml", "en").iterator().next().getSuggestedText());
            // A charset parameter after text/xml is still accepted.
            assertEquals("x", c.spellCheck("text/xml; charset=UTF-8", "en").iterator().next().getSuggestedText());
            try {
                c.spellCheck("application/json", "en");
                fail("only text/xml is accepted");
            } catch (SpellCheckException e) {
                // The refusal names the content type it got.
                assertTrue(e.getMessage().contains("application/json"));
            }
            // an answer of another kind, once more than the pool of two unmarshallers, fails fast each time
            SpellCheckClient suggest = SpellCheckClientFactory.createSpellCheckClient(new ServerInfos[]{new ServerInfos(url + "/suggest")}, null);
            // Three calls against a pool of two: each failed unmarshalling must give its
            // unmarshaller back, or the third call would wait past the 5 s timeout.
            for (int i = 0; i < 3; i++) {
                try {
                    suggest.spellCheck("a", "en");
                    fail("a suggest answer is no spell check answer");
                } catch (SpellCheckException e) {
                    assertTrue(e.getCause() instanceof ClassCastException);
                }
            }
        } finally {
            other.stop(0);
        }
        try {
            // The server is stopped by now, so the connection fails and the client wraps the
            // IOException.
            SpellCheckClientFactory.createSpellCheckClient(new ServerInfos[]{new ServerInfos(url)}, null).spellCheck("a", "en");
            fail("a stopped server must fail");
        } catch (SpellCheckException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
