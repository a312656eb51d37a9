/*
 * Builds a SearchAPIClient from a SearchAPIConfig deserialized from an XML string. It checks that
 * the search, fetch, spell-check, security and introspection clients it hands out reach the
 * StandInServer at their command paths. The server is shared by all tests. Expected search results
 * come from select(), which runs the same query through the server's own selection, so hit order
 * is compared against the server rather than written out.
 */
package com.dalvaza.searchapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalvaza.mercury.mami.search.v20.FacetDesc;
import com.dalvaza.mercury.mami.search.v20.SearchAPIConfig;
import com.dalvaza.pdoc.kv.KVPDoc;
import com.dalvaza.searchapi.client.http.HTTPSearchFailedException;
import com.dalvaza.searchapi.xmlv10.client.Hit;
import com.dalvaza.searchapi.xmlv10.client.SearchAnswer;
import com.dalvaza.searchapi.xmlv10.client.SearchClient;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.xml.JAXBHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** One facade, built from a SearchAPIConfig, giving every client at its command's path. */
public class SearchAPIClientTest {
    /**
     * Command bases are paths under the server root; the spell-check base has no leading slash,
     * and the spell-check client is still expected to reach it.
     */
    private static final String CONFIG = "<SearchAPIConfig><SearchCommand base=\"/search-api\"/>"
        + "<DocumentFetchCommand base=\"/fetch\"/><PreviewCommand base=\"/preview\"/>"
        + "<ThumbnailCommand base=\"/thumbnail\"/><SecurityCommand base=\"/security\"/>"
        + "<SpellCheckCommand base=\"spellcheck\"/></SearchAPIConfig>";
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * JAXBHelper turns the XML into a SearchAPIConfig, and the factory gets a single root URL.
     */
    private static SearchAPIClient build(String url, String config) throws Exception {
        return SearchAPIClientFactory.build(new String[] { url },
            (SearchAPIConfig) JAXBHelper.deserializeFromStream(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))));
    }

    private static List<String> search(SearchClient client, String q) throws SearchClientException {
        SearchQuery query = client.newSearchQuery();
        query.setParameter("q", q);
        return client.getResults(query).getHits().stream().map(Hit::getUrl).collect(Collectors.toList());
    }

    /**
     * Runs the query through the server's own select with a fresh empty map and keeps the document
     * URIs in order.
     */
    private static List<String> select(String q) {
        return server.select(q, new HashMap<StandInServer.Doc, Long>()).stream().map(d -> d.uri).collect(Collectors.toList());
    }

    @Test
    public void searchesFetchesAndIntrospectsThroughItsDefaultClients() throws Exception {
        SearchAPIClient api = build(server.getUrl(), CONFIG);
        SearchQuery query = api.searchClient().newSearchQuery();
        query.setParameter("q", "routing protocol");
        SearchAnswer answer = api.searchClient().getResults(query);
        assertEquals(select("routing protocol"), answer.getHits().stream().map(Hit::getUrl).collect(Collectors.toList()));
        // Three documents are expected to match "routing protocol".
        assertEquals(3, answer.getHits().size());

        Hit hit = answer.getHits().get(0);
        // fetch(hit) takes the document from the hit, and its single part's content must equal the
        // text the server holds for that URI.
        KVPDoc doc = (KVPDoc) api.fetchClient().fetch(hit);
        StandInServer.Doc first = server.docs.stream().filter(d -> d.uri.equals(hit.getUrl())).findFirst().get();
        assertEquals(first.text, new String(doc.getParts().get(0).getContent(), StandardCharsets.UTF_8));

        // The misspelled "routng" is expected to get "routing" as its first suggestion.
        assertEquals("routing", api.spellCheckClient().spellCheck("routng", "en").iterator().next().getSuggestedText());
        assertTrue(api.securityClient().authenticate("ldap", "alice", "wonder", true).isSuccess());
        assertEquals("category pathByYear pathByYearSparse", api.introspectionClient("/search-api").getFacetDescList()
            .getFacetDesc().stream().map(FacetDesc::getId).collect(Collectors.joining(" ")));
    }

    /** Each command gets its own client, cached, at the command's path whatever the root URL's path */
    @Test
    public void eachCommandReachesItsOwnPath() throws Exception {
        // The root URL carries a path that is not a command, yet the search works, so the command
        // path replaces the root's path rather than being appended to it.
        SearchAPIClient api = build(server.getUrl() + "/not/a/command", CONFIG);
        assertEquals(select("backup"), search(api.searchClient(), "backup"));
        // Asking again with the same path, with or without a leading slash, returns the cached
        // instance, while an unknown path gives a new client whose searches fail.
        assertSame(api.searchClient(), api.searchClient("search-api"));
        assertNotSame(api.searchClient(), api.searchClient("/other"));
        assertThrows(SearchClientException.class, () -> search(api.searchClient("/other"), "backup"));
        // The default fetch client is the same instance as one asked for with fetch, preview and
        // thumbnail paths, whether or not they have slashes.
        assertSame(api.fetchClient(), api.fetchClient("fetch", "preview", "/thumbnail"));
        assertEquals(8, api.introspectionClient("search-api").getMetaDescList().getMetaDesc().size());
        // assertThrows returns the exception, so its httpCode can be checked as 404.
        assertEquals(404, assertThrows(HTTPSearchFailedException.class, () -> api.introspectionClient("/other").getMetaDescList()).httpCode);
    }

    @Test
    public void missingDefaultCommandIsRefused() throws Exception {
        SearchAPIClient api = build(server.getUrl(), "<SearchAPIConfig><DocumentFetchCommand base=\"/fetch\"/>"
            + "<ThumbnailCommand base=\"/thumbnail\"/></SearchAPIConfig>");
        // Each default accessor refuses with IllegalArgumentException when its command is missing;
        // the fetch client fails naming the Preview command even though fetch and thumbnail
        // commands are configured.
        assertEquals("No search Command configured", assertThrows(IllegalArgumentException.class, api::searchClient).getMessage());
        assertEquals("No Preview Command configured", assertThrows(IllegalArgumentException.class, api::fetchClient).getMessage());
        assertEquals("No suggest Command configured", assertThrows(IllegalArgumentException.class, api::suggestClient).getMessage());
    }
}
