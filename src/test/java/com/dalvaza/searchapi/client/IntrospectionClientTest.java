/*
 * Checks the IntrospectionClient against the StandInServer's /search-api/introspection URL,
 * resource by resource and through the single global answer. It then checks that the request
 * length decides between GET and POST. The server and URL are static, set once before the tests,
 * and the server is stopped once after them. Lists are flattened into space-separated strings by
 * join, so a whole list, in order, is compared in one assertion.
 */
package com.dalvaza.searchapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvaza.datamodel.v10.DataModelClass;
import com.dalvaza.datamodel.v10.DataModelProperty;
import com.dalvaza.mercury.mami.search.v20.FacetDesc;
import com.dalvaza.mercury.mami.search.v20.GlobalIntrospectionAnswer;
import com.dalvaza.mercury.mami.search.v20.LocalOnlySearchTarget;
import com.dalvaza.mercury.mami.search.v20.MetaDesc;
import com.dalvaza.mercury.mami.search.v20.PossibleSort;
import com.dalvaza.mercury.mami.search.v20.QueryPrefixHandler;
import com.dalvaza.mercury.mami.search.v20.SearchLogic;
import com.dalvaza.mercury.mami.search.v20.SearchTarget;
import com.dalvaza.mercury.mami.search.v20.SimpleSearchTarget;
import com.dalvaza.mercury.mami.search.v20.TargetSlices;
import com.dalvaza.search.v30.CategoryFacet;
import com.dalvaza.searchapi.client.http.HTTPSearchFailedException;
import com.dalvaza.searchapi.client.http.HttpClientFactory;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientResponse;
import com.dalvaza.searchapi.client.http.ServerInfos;
import com.dalvaza.searchapi.xmlv10.client.SearchClientFactory;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Each introspection resource of the stand-in, through the library's introspection client. */
public class IntrospectionClientTest {
    /**
     * Name:type pairs of the eight metas in server order; the same string serves for the meta
     * descriptions, the query prefix handlers and the data model properties.
     */
    private static final String METAS = "uri:string source:string title:text category:string text:text year:long size:long price:double";
    private static StandInServer server;
    private static String url;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        url = server.getUrl() + "/search-api/introspection";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Maps each item with f and joins the results with single spaces; an empty list gives the
     * empty string.
     */
    private static <T> String join(List<T> items, Function<T, String> f) {
        return items.stream().map(f).collect(Collectors.joining(" "));
    }

    /** Each resource alone, then all of them at once, then the data model */
    @Test
    public void introspectsEveryResource() throws Exception {
        IntrospectionClient client = SearchClientFactory.createIntrospectionClient(url);
        // Builds a global answer from the six separate calls so that it and the server's own
        // global answer go through the same checks below.
        GlobalIntrospectionAnswer each = new GlobalIntrospectionAnswer().withMetaDescList(client.getMetaDescList())
            .withFacetDescList(client.getFacetDescList()).withPossibleSortsList(client.getPossibleSortsList())
            .withQueryPrefixHandlerList(client.getQueryPrefixHandlerList())
            .withSearchLogicList(client.getSearchLogicList()).withSearchTargetList(client.getSearchTargetList());
        for (GlobalIntrospectionAnswer a : Arrays.asList(each, client.getGlobalIntrospectionAnswer())) {
            assertEquals(METAS, join(a.getMetaDescList().getMetaDesc(), (MetaDesc m) -> m.getName() + ":" + m.getType()));
            assertEquals("category:category pathByYear:hierarchical2D pathByYearSparse:hierarchical2D",
                join(a.getFacetDescList().getFacetDesc(), (FacetDesc f) -> f.getId() + ":" + f.getType()));
            assertEquals("year:long size:long price:double",
                join(a.getPossibleSortsList().getPossibleSort(), (PossibleSort s) -> s.getName() + ":" + s.getType()));
            // The regex turns each "name:" into "name=name:", so "year:long" becomes
            // "year=year:long", because every prefix handler is expected to carry its meta's name.
            assertEquals(METAS.replaceAll("(\\w+):", "$1=$1:"), join(a.getQueryPrefixHandlerList().getQueryPrefixHandler(),
                (QueryPrefixHandler p) -> p.getName() + "=" + p.getMeta() + ":" + p.getType()));
            assertEquals(1, a.getSearchLogicList().getSearchLogic().size());
            SearchLogic logic = a.getSearchLogicList().getSearchLogic().get(0);
            assertEquals("category", ((CategoryFacet) logic.getFacetsConfig().getFacet().get(0)).getId());
            assertEquals(5, logic.getRelatedTermsSynthesisConfig().getNumber());
            List<SearchTarget> targets = a.getSearchTargetList().getSearchTarget();
            assertEquals("all local", join(targets, SearchTarget::getTargetName));
            // The first target is expected to be a simple target whose first slice group names
            // instance standin and slice 0.
            TargetSlices slices = ((SimpleSearchTarget) targets.get(0)).getTargetSlices().get(0);
            assertEquals("standin/0", slices.getInstances() + "/" + slices.getSlices());
            assertTrue(targets.get(1) instanceof LocalOnlySearchTarget);
        }
        // The data model is expected to hold one class, document, whose properties repeat the
        // metas above.
        List<DataModelClass> classes = client.getDataModel().getDataModelClass();
        assertEquals("document", join(classes, DataModelClass::getName));
        assertEquals(METAS, join(classes.get(0).getProperty(), (DataModelProperty p) -> p.getName() + ":" + p.getType()));
    }

    /** A request of 1024 characters goes by GET, a longer one by POST; both are answered. */
    @Test
    public void longRequestGoesByPost() throws Exception {
        // A real HTTP client to the introspection URL is wrapped by an anonymous
        // SearchAPIHttpClient that records the method of each request before delegating to it.
        final SearchAPIHttpClient http = HttpClientFactory.createClient(new ServerInfos[] { new ServerInfos(url) }, null);
        final List<String> methods = new ArrayList<String>();
        IntrospectionClient client = new IntrospectionClient(new SearchAPIHttpClient() {
            public SearchAPIHttpClientResponse sendGET(Request req) throws IOException, HTTPSearchFailedException {
                methods.add("GET");
                return http.sendGET(req);
            }

            public SearchAPIHttpClientResponse sendPOST(Request req) throws IOException, HTTPSearchFailedException {
                methods.add("POST");
                return http.sendPOST(req);
            }

            public void close() {
                http.close();
            }
        });
        // 1022 x characters plus "p=" make a request of exactly 1024 characters, the longest
        // expected to go by GET; the 1023-character value makes 1025 and is expected to go by
        // POST.
        char[] pad = new char[1023];
        Arrays.fill(pad, 'x');
        SearchQuery longest = new SearchQuery().addParameter("p", new String(pad, 0, 1022));
        SearchQuery tooLong = new SearchQuery().addParameter("p", new String(pad));
        assertEquals(1024, longest.buildRequest().length());
        // Both calls still get full answers: 8 metas by GET and 3 possible sorts by POST.
        assertEquals(8, client.getMetaDescList(longest).getMetaDesc().size());
        assertEquals(3, client.getPossibleSortsList(tooLong).getPossibleSort().size());
        // The two recorded methods, in call order, show where the limit falls.
        assertEquals(Arrays.asList("GET", "POST"), methods);
        // Closing the wrapper closes the delegated client.
        client.close();
    }
}
