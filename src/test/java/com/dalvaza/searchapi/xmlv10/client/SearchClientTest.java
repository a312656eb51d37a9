/*
 * Runs the search client against a StandInServer started once for the class, checking the same
 * query answered in the binary form (V6R2014) and in XML (XMLV10_50), then the raw XML forms, the
 * unmarshaller pool and the error paths. The search and query helpers turn name/value pairs into a
 * SearchQuery sent through a fresh client, and urls reduces hits to their URLs in answer order.
 * checkRoutingProtocol and checkSpelling hold the assertions both formats must pass, so a change
 * to either parser shows up in two tests. The expected lists ROUTING and ROUTING_PROTOCOL give the
 * server's ranking order.
 */
package com.dalvaza.searchapi.xmlv10.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvaza.search.v10.Answer;

import com.dalvaza.searchapi.xmlv10.client.results.impl.UnmarshallerPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.NodeList;

import standin.StandInServer;

/** Search with the binary and the XML answer, the raw answer forms, the errors. */
public class SearchClientTest {
    /** The documents holding "routing" and "protocol", best score first */
    static final List<String> ROUTING_PROTOCOL = Arrays.asList("file:///docs/ospf-basics.txt",
        "file:///docs/rip-legacy.html", "file:///docs/firewall-rules.txt");
    /** The documents holding "routing", best score first */
    public static final List<String> ROUTING = Arrays.asList("file:///docs/ospf-basics.txt",
        "file:///docs/rip-legacy.html", "file:///docs/bgp-peering.txt", "file:///docs/firewall-rules.txt",
        "file:///docs/vpn-tunnels.html");
    /**
     * Shared by every test: started on port 0 so the system picks the port, and every client URL
     * is built from its getUrl().
     */
    static StandInServer server;

    @BeforeClass
    public static void start() throws IOException {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Builds a new client for each call, so no connection state carries between searches; the
     * version picks the answer format the client asks for and parses.
     */
    static SearchAnswer search(SearchAPIVersion version, String... params) throws Exception {
        SearchClient client = SearchClientFactory.createSearchClient(server.getUrl() + "/search-api/search", version);
        return client.getResults(query(client, params));
    }

    /**
     * Reads params as name, value pairs: an odd count makes params[i + 1] run past the end and
     * throw.
     */
    static SearchQuery query(SearchClient client, String... params) {
        SearchQuery query = client.newSearchQuery();
        for (int i = 0; i < params.length; i += 2) {
            query.setParameter(params[i], params[i + 1]);
        }
        return query;
    }

    /**
     * Drains the iterator, so on a streamed answer this call is what pulls the remaining hits and
     * the footer.
     */
    public static List<String> urls(Iterator<Hit> hits) {
        List<String> ret = new ArrayList<String>();
        hits.forEachRemaining(h -> ret.add(h.getUrl()));
        return ret;
    }

    /** A loopback port that no server listens on */
    public static int freePort() throws IOException {
        // Binds an ephemeral loopback port and closes it on leaving the try, so the returned
        // number is one nothing was listening on a moment before.
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** What the binary and the XML answers to "routing protocol" both hold */
    static void checkRoutingProtocol(SearchAnswer a) throws Exception {
        // All three documents match and all are returned, starting from the first.
        assertEquals(3, a.getNMatches());
        assertEquals(3, a.getNHits());
        assertEquals(0, a.getStartIndex());
        assertEquals(ROUTING_PROTOCOL, urls(a.getHitsIterator()));
        Hit ospf = a.getHits().get(0);
        assertEquals("Files", ospf.getSource());
        // The first hit must score strictly higher than the second, which is what puts it first.
        assertTrue(ospf.getScore() > a.getHits().get(1).getScore());
        assertEquals("OSPF routing basics", ospf.getMeta("title").getStringValue());
        assertEquals("14200", ospf.getMeta("size").getStringValue());
        assertEquals("19.5", ospf.getMeta("price").getStringValue());
        List<String> highlighted = new ArrayList<String>();
        // Collects only the highlighted segments of the text meta, in order, so the query words
        // come back as they occur in the hit.
        for (Text t : ospf.getMeta("text").getValue().getTextValue()) {
            if (((TextSeg) t).isHighlighted()) {
                highlighted.add(((TextSeg) t).getContent());
            }
        }
        assertEquals(Arrays.asList("routing", "protocol"), highlighted);
        assertTrue(ospf.getMeta("text").getStringValue().startsWith("OSPF is a link state routing protocol that"));
        assertEquals("2012", ospf.getInfo("year"));
        assertEquals("routing|protocol", ospf.getInfo("ranking.terms"));
        // The hit's category group holds the top category, whose first child is the leaf carrying
        // the full path.
        Category routing = ospf.getCategoryGroup("category").getCategories().get(0).getCategories().get(0);
        assertEquals("Top/Networking/Routing", routing.getPath());

        CategoryGroup group = a.getCategoryGroup("category");
        assertEquals(3L, (long) group.getCount());
        // The group sums the three matching documents' sizes: 14200 + 6100 + 10400 = 30700.
        assertEquals(14200 + 6100 + 10400, group.getLongAggregationValue("totalSize"));
        List<Category> top = group.getCategories();
        assertEquals(2, top.size());
        assertEquals("f/category/Networking", top.get(0).getId());
        assertEquals(2, top.get(0).getCount());
        // Networking aggregates only its two documents, 14200 + 6100 = 20300; the third falls
        // under Security.
        assertEquals(14200 + 6100, top.get(0).getLongAggregationValue("totalSize"));
        assertEquals("Routing", top.get(0).getCategories().get(0).getTitle());
        assertEquals(2, top.get(0).getCategories().get(0).getCount());
        assertEquals("Security", top.get(1).getTitle());
        // "state" is the most frequent other word of the three documents
        assertEquals("state", a.getRelatedTerms().get(0).getTitle());
        assertEquals(3, a.getRelatedTerms().get(0).getCount());
        assertEquals("standin", a.getSlicesInfo().get(0).getInstance());
        // Checkpoint values are compared as strings, as the answer keeps them.
        assertEquals("12", a.getSlicesInfo().get(0).getCheckpoints().get("documents"));
    }

    /** An unknown word, after a stop word: nothing matches, the suggestion matches five documents */
    static void checkSpelling(SearchAnswer a) {
        assertEquals(0, a.getNMatches());
        assertEquals(Arrays.asList("the"), a.getStoppedWords());
        SpellCheckSuggestion s = a.getSpellCheckSuggestions().get(0);
        assertEquals("the routing", s.getSuggestedText());
        // The suggestion is checked by its hit count, which must equal the five documents holding
        // "routing".
        assertEquals(ROUTING.size(), s.getNhits());
        // Offset 4 skips "the " (three letters and a space); length 6 is that of the misspelt
        // "routng".
        assertEquals(4, s.getSubstrings().get(0).getOffset());
        assertEquals(6, s.getSubstrings().get(0).getLength());
        assertEquals("routing", s.getSubstrings().get(0).getStr());
    }

    @Test
    public void binaryAnswer() throws Exception {
        // V6R2014 asks for the binary answer, which carries typed metas and the infos and stats
        // maps checked after the shared assertions.
        SearchAnswer a = search(SearchAPIVersion.V6R2014, "q", "routing protocol");
        checkRoutingProtocol(a);
        Meta size = a.getHits().get(0).getMeta("size"), price = a.getHits().get(0).getMeta("price");
        assertEquals(Meta.MetaType.LONG, size.getType());
        assertEquals(Meta.MetaType.DOUBLE, price.getType());
        assertEquals(Meta.MetaType.TEXT, a.getHits().get(0).getMeta("text").getType());
        assertEquals("routing AND protocol", a.getInfos().get("ellql"));
        assertEquals("ok", a.getStats().get("status"));
        assertEquals("2", a.getStats().get("ilistNumber"));
        checkSpelling(search(SearchAPIVersion.V6R2014, "q", "the routng"));
        // The answer, as a Serializable, is copied whole
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round trip through Java serialization; the copy must pass the same full check, so every
        // field of the answer has to survive it.
        new ObjectOutputStream(bytes).writeObject(a);
        SearchAnswer copy = (SearchAnswer) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        checkRoutingProtocol(copy);
        // Paging: the second and third documents
        SearchAnswer page = search(SearchAPIVersion.V6R2014, "q", "routing", "b", "1", "hf", "2");
        assertEquals(ROUTING.subList(1, 3), urls(page.getHitsIterator()));
        assertEquals(5, page.getNMatches());
        assertEquals(1, page.getStartIndex());
    }

    /** Streamed: the hits come one by one, the footer only after the last one */
    @Test
    public void streamedHits() throws Exception {
        SearchAnswer a = search(SearchAPIVersion.V6R2014, "q", "routing", "streaming", "true");
        // In streaming mode the full hit list and the hit count are unavailable until the iterator
        // has been drained, and asking for them throws an Error.
        assertThrows(Error.class, () -> a.getHits());
        assertThrows(Error.class, () -> a.getNHits());
        Iterator<Hit> it = a.getHitsIterator();
        // The first hit comes alone, the others in a block
        assertEquals(ROUTING.get(0), it.next().getUrl());
        // Calling hasNext twice must not consume a hit: the next call still returns the second
        // document.
        assertTrue(it.hasNext() && it.hasNext());
        assertEquals(ROUTING.get(1), it.next().getUrl());
        assertEquals(ROUTING.subList(2, 5), urls(it));
        // Once urls has drained the iterator, the footer has been read and the hit count and
        // category count become available.
        assertEquals(5, a.getNHits());
        assertEquals(5L, (long) a.getCategoryGroup("category").getCount());
    }

    @Test
    public void xmlAnswer() throws Exception {
        SearchAnswer a = search(SearchAPIVersion.XMLV10_50, "q", "routing protocol");
        checkRoutingProtocol(a);
        checkSpelling(search(SearchAPIVersion.XMLV10_50, "q", "the routng"));
    }

    /** Every raw form of the XML answer to the same query holds the same hits */
    @Test
    public void rawAnswerForms() throws Exception {
        // Built with the binary version, yet every raw form below is XML, so these methods do not
        // depend on the version that getResults parses.
        SearchClient client = SearchClientFactory.createSearchClient(server.getUrl() + "/search-api/search",
            SearchAPIVersion.V6R2014);
        SearchQuery query = query(client, "q", "routing");
        List<String> fromString = new ArrayList<String>();
        // Takes the url attribute of each Hit element in document order, straight from the answer
        // text.
        Matcher m = Pattern.compile("<Hit url=\"([^\"]+)\"").matcher(client.getResultsAsString(query));
        while (m.find()) {
            fromString.add(m.group(1));
        }
        assertEquals(ROUTING, fromString);
        String stream = IOUtils.toString(client.getResultsAsStream(query), "UTF-8");
        assertTrue(stream.startsWith("<?xml") && stream.contains("<Hit url=\"" + ROUTING.get(4) + "\""));
        NodeList hits = client.getResultsAsDocument(query).getElementsByTagName("Hit");
        assertEquals(ROUTING.size(), hits.getLength());
        assertEquals(ROUTING.get(0), ((org.w3c.dom.Element) hits.item(0)).getAttribute("url"));
        // The JAXB-bound Answer exposes the XML structure directly: metas by name, groups with
        // Integer counts.
        Answer object = client.getResultsAsObject(query);
        List<String> fromObject = new ArrayList<String>();
        object.getHits().forEach(h -> fromObject.add(h.getUrl()));
        assertEquals(ROUTING, fromObject);
        assertEquals("title", object.getHits().get(0).getMetas().get(0).getName());
        assertEquals("category", object.getGroups().get(0).getId());
        assertEquals(5, object.getGroups().get(0).getCount().intValue());
        assertEquals("Networking", object.getGroups().get(0).getCategories().get(0).getTitle());
        assertEquals(3, object.getGroups().get(0).getCategories().get(0).getCount().intValue());
    }

    /** The unmarshallers go back to their pool: after a failed close, and past the pool's size */
    @Test(timeout = 30000)
    public void unmarshallersComeBack() throws Exception {
        // Fetches one real XML answer once; the getter below replays these bytes on each call
        // without touching the server.
        byte[] xml = IOUtils.toByteArray(SearchClientFactory.createSearchClient(server.getUrl() + "/search-api/search",
            SearchAPIVersion.XMLV10_50).getResultsAsStream(new SearchQuery().setParameter("q", "routing")));
        Map<String, String> options = new HashMap<String, String>();
        // One unmarshaller, created lazily, so any call that failed to hand it back leaves the
        // next call with none.
        options.put("object_unmarshalling.pool_size", "1");
        options.put("object_unmarshalling.lazy_pool_instanciation", "true");
        // Overrides only the stream source, close and query creation, so getResultsAsObject runs
        // its real unmarshalling path over the replayed bytes.
        SearchClientResultsGetter c = new SearchClientResultsGetter(SearchAPIVersion.XMLV10_50, options) {
            public InputStream getResultsAsStream(SearchQuery query) {
                return new ByteArrayInputStream(xml) {
                    public void close() throws IOException {
                        // Every close fails, so each getResultsAsObject call ends in an error
                        // after it has unmarshalled.
                        throw new IOException("close failed");
                    }
                };
            }

            public void close() {
            }

            public SearchQuery newSearchQuery() {
                return new SearchQuery();
            }
        };
        for (int i = 0; i < 2; i++) {
            // Without its unmarshaller back, the second call waits 10 s for one
            long t = System.currentTimeMillis();
            // Each call must fail with SearchClientException instead of letting the IOException
            // from close escape unwrapped.
            assertThrows(SearchClientException.class, () -> c.getResultsAsObject(new SearchQuery()));
            // Five seconds is well under the ten-second wait, so a second call that took the wait
            // path fails here.
            assertTrue(System.currentTimeMillis() - t < 5000);
        }
        // A borrower that waited 10 s gets a new one; giving both back does not block
        UnmarshallerPool pool = new UnmarshallerPool(1);
        // The pool holds one; the second borrow waits the ten seconds and then gets a newly made
        // unmarshaller, which is why the test's timeout is 30 s.
        Unmarshaller first = pool.borrowUnmarshaller(), second = pool.borrowUnmarshaller();
        pool.returnUnmarshaller(first);
        pool.returnUnmarshaller(second);
        // Returning two unmarshallers to a pool of one keeps its capacity at one, and the second
        // return must not block.
        assertEquals(1, pool.getCurrentCapacity());
    }

    /** The server's SearchError */
    @Test
    public void remoteError() throws Exception {
        // An empty q makes the server answer with a SearchError body, which the client turns into
        // the remote exception with every field copied.
        SearchClientRemoteException e = assertThrows(SearchClientRemoteException.class,
            () -> search(SearchAPIVersion.V6R2014, "q", ""));
        assertEquals(3, e.getCode());
        assertEquals(400, e.getHttpCode());
        assertEquals("QueryError", e.getType());
        assertEquals("Empty query", e.getMessage());
        assertEquals("Parameter q is missing or empty", e.getDetails());
    }

    /** Another error body, a refused connection and an answer that is not XML: plain client errors */
    @Test
    public void otherErrors() throws Exception {
        try {
            // A non-numeric hf gives a server error body that is not a SearchError, so it surfaces
            // as a plain client exception whose message contains the server's text.
            search(SearchAPIVersion.XMLV10_50, "q", "routing", "hf", "ten");
            fail();
        } catch (SearchClientException e) {
            assertFalse(e instanceof SearchClientRemoteException);
            assertTrue(e.getMessage(), e.getMessage().contains("Internal error"));
        }
        SearchClient refused = SearchClientFactory.createSearchClient(
            "http://127.0.0.1:" + freePort() + "/search-api/search", SearchAPIVersion.V6R2014);
        try {
            refused.getResults(query(refused, "q", "routing"));
            fail();
        } catch (SearchClientException e) {
            assertFalse(e instanceof SearchClientRemoteException);
            assertTrue(e.getCause() instanceof IOException);
        }
        try {
            // The binary answer, read as XML
            search(SearchAPIVersion.XMLV10_50, "q", "routing", "of", "flea");
            fail();
        } catch (SearchClientException e) {
            assertFalse(e instanceof SearchClientRemoteException);
        }
    }
}
