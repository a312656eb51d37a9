/*
 * Checks SuggestClient end to end over HTTP. start launches one StandInServer for the whole class
 * and builds a single client on its /suggest URL, which every test but acceptsOnlyXmlContentTypes
 * uses; stop shuts that server down after the last test. query builds the SuggestQuery that each
 * call sends, and entries flattens an answer into "entry@source" strings so that text, source and
 * order are compared in one assertion. The tests cover services and a dispatcher, the content
 * types a client accepts from a separate HttpServer, and how refused requests and answers of the
 * wrong kind come back as SuggestException.
 */
package com.dalvaza.suggestapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvaza.searchapi.client.http.HTTPSearchFailedException;
import com.dalvaza.searchapi.client.http.ServerInfos;
import com.dalvaza.searchapi.xmlv10.client.SuggestAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestDispatcherAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestEntry;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Suggest services and dispatchers against the stand-in search server */
public class SuggestClientTest {
    /**
     * Shared by all tests of the class: started once in start and stopped once in stop, so a test
     * must not stop it or leave state on it that another test depends on.
     */
    private static StandInServer server;
    /**
     * Bound to the server's /suggest path; the services or dispatcher to ask are named in each
     * call, not here.
     */
    private static SuggestClient client;

    @BeforeClass
    public static void start() throws Exception {
        // 0 is passed as the port, and the URL is then read back from the server rather than built
        // from that number.
        server = StandInServer.start(0);
        // One ServerInfos, so every request of this client goes to that single base URL.
        client = SuggestClientFactory.createSuggestClient(new ServerInfos[]{new ServerInfos(server.getUrl() + "/suggest")}, null);
    }

    @AfterClass
    public static void stop() {
        // Runs after the last test so the server's port and threads are released.
        server.stop();
    }

    /**
     * QUERY is always set; DISTANCE is added only for a non-null distance, so null sends no
     * distance parameter at all rather than an empty one.
     */
    private static SuggestQuery query(String q, String distance) {
        SuggestQuery query = new SuggestQuery().addParameter(new SuggestParameter(SuggestParameter.QUERY, q));
        return distance == null ? query : query.addParameter(new SuggestParameter(SuggestParameter.DISTANCE, distance));
    }

    /**
     * Keeps the answer's order, so a list comparison also checks ranking. For example an entry
     * "backup" from source "titles" becomes "backup@titles".
     */
    private static List<String> entries(SuggestAnswer answer) {
        List<String> ret = new ArrayList<String>();
        for (SuggestEntry e : answer.getSuggestEntry()) {
            ret.add(e.getEntry() + "@" + e.getSource());
        }
        return ret;
    }

    @Test
    public void suggestsFromServicesAndDispatcher() throws Exception {
        // Two services in one call: the expected list holds all the entries of "titles" and then
        // all those of "words", in the order the services are named.
        SuggestAnswer answer = client.getSuggestResults(new String[]{"titles", "words"}, query("ba", null));
        assertEquals(Arrays.asList("backup@titles", "Backup rotation schemes@titles", "basics@titles",
            "backup@words", "Backup rotation schemes@words", "basics@words"), entries(answer));
        // The first entry, "backup" from "titles": its match starts at offset 0 and is 2 long, the
        // length of the query "ba", with distance 0 since the prefix matches exactly.
        SuggestEntry backup = answer.getSuggestEntry().get(0);
        assertEquals(400, backup.getScore());
        assertEquals(0, backup.getDistance());
        assertEquals(0, backup.getMatchOffset());
        assertEquals(2, backup.getMatchLength());
        assertEquals("uri", backup.getSuggestEntryExtraInformation().get(0).getKey());
        assertEquals("file:///docs/backup-rotation.txt", backup.getSuggestEntryExtraInformation().get(0).getValue());

        // Distance "1" lets the misspelled prefix "rku" reach "routing", which differs from "rou"
        // in one character, and the entry reports that distance of 1.
        SuggestEntry near = client.getSuggestResults("s", query("rku", "1")).getSuggestEntry().get(0);
        assertEquals("routing", near.getEntry());
        assertEquals(1, near.getDistance());
        assertEquals(350, near.getScore());

        // The dispatcher sees the "title:" prefix in "networks title:rou": the region runs from 9,
        // the index of "title", to 14, the index of the colon just past it.
        SuggestDispatcherAnswer dispatched = client.getSuggestDispatcherResults("d", query("networks title:rou", null));
        assertEquals(Arrays.asList("routing@d"), entries(dispatched));
        assertEquals("title", dispatched.getSuggestPrefixHandler().getName());
        assertEquals(9L, (long) dispatched.getSuggestPrefixHandlerAnswer().getStartRegion());
        assertEquals(14L, (long) dispatched.getSuggestPrefixHandlerAnswer().getEndRegion());
        // The prefix handler's entries come in a fixed order, so both positions are checked.
        assertEquals("OSPF routing basics", dispatched.getSuggestPrefixHandlerAnswer().getSuggestPrefixHandlerEntry().get(0).getEntry());
        assertEquals("Legacy RIP routing", dispatched.getSuggestPrefixHandlerAnswer().getSuggestPrefixHandlerEntry().get(1).getEntry());
    }

    @Test
    public void acceptsOnlyXmlContentTypes() throws Exception {
        // A separate server on the loopback address and a free port, read back through getAddress
        // below, so the answer's content type can be chosen per request.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers a valid body with the type that the query names
        other.createContext("/", ex -> StandInServer.send(ex, 200, StandInServer.param(StandInServer.params(ex), "q"),
            "<suggestAnswer><entry entry=\"x\"/></suggestAnswer>"));
        other.start();
        try {
            SuggestClient c = SuggestClientFactory.createSuggestClient(
                new ServerInfos[]{new ServerInfos("http://127.0.0.1:" + other.getAddress().getPort())}, null);
            // A text/xml type with a charset parameter after ";" is accepted and its body parsed.
            assertEquals("x", c.getSuggestResults("s", query("text/xml; charset=ISO-8859-1", null)).getSuggestEntry().get(0).getEntry());
            try {
                // A dispatcher call with application/xml must fail; the message has to name the
                // refused type so the cause can be seen.
                c.getSuggestDispatcherResults("d", query("application/xml", null));
                fail("a type other than text/xml must be refused");
            } catch (SuggestException e) {
                assertTrue(e.getMessage().contains("application/xml"));
            }
        } finally {
            // In finally so the port is released even when an assertion fails; 0 means no delay
            // waiting for open exchanges.
            other.stop(0);
        }
    }

    /**
     * The ten calls below must each return or throw within 5000 ms in total; a call that blocks
     * makes the test fail instead of hanging.
     */
    @Test(timeout = 5000)
    public void wrapsFailedRequests() throws Exception {
        try {
            // "x" is no number for DISTANCE, so the server refuses the request with HTTP 400, and
            // the client wraps that HTTPSearchFailedException as the cause.
            client.getSuggestResults("s", query("rou", "x"));
            fail("a request the server refuses must fail");
        } catch (SuggestException e) {
            assertEquals(400, ((HTTPSearchFailedException) e.getCause()).httpCode);
        }
        // a spell check answer, once more than the pool of eight unmarshallers, fails fast each time
        SuggestClient spellcheck = SuggestClientFactory.createSuggestClient(new ServerInfos[]{new ServerInfos(server.getUrl() + "/spellcheck")}, null);
        // Every pass must end in SuggestException; a pass that waits instead of failing runs into
        // the timeout above.
        for (int i = 0; i < 9; i++) {
            try {
                // The /spellcheck path answers with a body of another kind than a suggest answer.
                spellcheck.getSuggestResults("s", query("rou", null));
                fail("a spell check answer is no suggest answer");
            } catch (SuggestException e) {
                // A ClassCastException cause shows the failure comes from turning the received
                // answer into a SuggestAnswer, not from the HTTP exchange.
                assertTrue(e.getCause() instanceof ClassCastException);
            }
        }
    }
}
