/*
 * Checks the CloudView query builders by the parameters they write into a SearchQuery: hit metas,
 * sorts and collapsing groups, dynamic search targets, and the format each release's builder uses.
 * One StandInServer and one SearchClient are shared by the tests. Only the hits test sends its
 * built query to the server; the others read the parameters back. query() gives a fresh query with
 * q=routing on each call, so no test sees another's parameters.
 */
package com.dalvaza.searchapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dalvaza.mercury.mami.search.v20.LocalOnlySearchTarget;
import com.dalvaza.mercury.mami.search.v20.SearchTarget;
import com.dalvaza.mercury.mami.search.v20.SimpleSearchTarget;
import com.dalvaza.mercury.mami.search.v20.TargetSlices;
import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchClient;
import com.dalvaza.searchapi.xmlv10.client.SearchClientFactory;
import com.dalvaza.searchapi.xmlv10.client.SearchClientTest;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.util.TypedException;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class QueryBuildersTest {
    private static StandInServer server;
    private static SearchClient client;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        // The client is created for the V6R2014 API version at the server's /search-api/search
        // path.
        client = SearchClientFactory.createSearchClient(server.getUrl() + "/search-api/search", SearchAPIVersion.V6R2014);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static SearchQuery query() {
        return client.newSearchQuery().setParameter("q", "routing");
    }

    @Test
    public void hitsBuilderWritesHitMetas() throws Exception {
        SearchQuery q = query();
        // The anonymous subclass fixes the operation id at 7, so the operation's parameter names,
        // which contain the id, can be asserted exactly.
        CloudViewV6R2015XHitsQueryBuilder b = new CloudViewV6R2015XHitsQueryBuilder(q) {
            @Override
            protected String makeMetaSpecificOperationId() {
                return "7";
            }
        };
        // Each call returns the builder, so the calls chain, and clearMetas shows up as
        // use_logic_hit_metas=false. A plain index field is written as its bare name, while one
        // with options is written as name, index_field, highlight and summarize pairs joined by
        // commas.
        b.clearMetas().addMetaFromIndexField("title").addMetaFromIndexField("body", null, true, false)
                .addMetaFromCSVEncodedField("tags", "csv_tags").addMetaFromVirtualExpression("kb", "size/1024")
                .addCSVEncodedField("extra").enableSummary("text").removeMeta("url");
        b.addMetaSpecificOperation("title", "truncate", Collections.singletonMap("length", "20"));

        assertEquals("false", q.getParameterValue("use_logic_hit_metas"));
        assertEquals(Arrays.asList("title", "name:body,index_field:body,highlight:true,summarize:false",
                "name:tags,multi_field:csv_tags"), q.getParameterValues("add_hit_meta"));
        // A virtual expression goes to its own hit_meta.<name>.expr parameter rather than into
        // add_hit_meta.
        assertEquals("size/1024", q.getParameterValue("hit_meta.kb.expr"));
        assertEquals("extra", q.getParameterValue("add_hit_metas"));
        assertEquals("text", q.getParameterValue("add_summary"));
        assertEquals("url", q.getParameterValue("remove_hit_meta"));
        // The operation's type and each of its properties become parameters under
        // add_hit_meta.<meta>.operation.<id>.
        assertEquals("truncate", q.getParameterValue("add_hit_meta.title.operation.7.type"));
        assertEquals("20", q.getParameterValue("add_hit_meta.title.operation.7.property.length"));
        // The server answers the built query
        assertEquals(SearchClientTest.ROUTING, SearchClientTest.urls(client.getResults(q).getHitsIterator()));
    }

    @Test
    public void relevanceBuilderWritesSortsAndGroups() throws Exception {
        SearchQuery q = query();
        // The two-argument addSortBy with false gives desc(price); the longer form writes an
        // expression and lsb, msb and min bounds under s.<name>, and with true gives asc(recent).
        new CloudViewV6R2015XRelevanceQueryBuilder(q).addSortBy("price", false)
                .addSortBy("recent", "year*2", true, 1, 3, 50L).addGroupBy("source");

        assertEquals("desc(price),asc(recent)", q.getParameterValue("s"));
        assertEquals("year*2", q.getParameterValue("s.recent.expr"));
        assertEquals("1", q.getParameterValue("s.recent.lsb"));
        assertEquals("3", q.getParameterValue("s.recent.msb"));
        assertEquals("50", q.getParameterValue("s.recent.min"));
        // Later releases name each collapsing group "c" plus the Java hashCode of its expression,
        // so the expected alias is computed the same way here.
        assertEquals("c" + "source".hashCode(), q.getParameterValue("collapsing"));
    }

    @Test
    public void searchTargetBuilderWritesTargets() throws Exception {
        SearchQuery q = query();
        // A local target writes type local, both watchdog timeouts and its build groups under
        // st.<target name>.
        LocalOnlySearchTarget local = new LocalOnlySearchTarget().withBuildGroups("bg0");
        local.withTargetName("near").withWatchDogConnectTimeoutMS(100).withWatchDogReadTimeoutMS(2000);
        SimpleSearchTarget simple = new SimpleSearchTarget();
        simple.withTargetName("far");
        // Slice groups are numbered by position. The first one sets no instances, so no instances
        // parameter is written for it; the second sets no power and is written with power 1.
        simple.getTargetSlices().add(new TargetSlices().withSlices("s0,s1").withPower(3));
        simple.getTargetSlices().add(new TargetSlices().withInstances("i1"));
        CloudViewV6DynamicSearchTargetQueryBuilder b = new CloudViewV6R2015XDynamicSearchTargetQueryBuilder(q);
        b.addSearchTarget(local);
        b.addSearchTarget(simple);

        assertEquals("local", q.getParameterValue("st.near.type"));
        assertEquals("100", q.getParameterValue("st.near.watch_dog_connect_timeout_ms"));
        assertEquals("2000", q.getParameterValue("st.near.watch_dog_read_timeout_ms"));
        assertEquals("bg0", q.getParameterValue("st.near.build_groups"));
        assertEquals("simple", q.getParameterValue("st.far.type"));
        assertEquals("s0,s1", q.getParameterValue("st.far.target_slices.0.slices"));
        assertEquals("3", q.getParameterValue("st.far.target_slices.0.power"));
        assertNull(q.getParameterValue("st.far.target_slices.0.instances"));
        assertEquals("i1", q.getParameterValue("st.far.target_slices.1.instances"));
        assertEquals("1", q.getParameterValue("st.far.target_slices.1.power"));
    }

    /** Up to R2013 the collapsing list names the groups; later ones list an alias per expression. */
    @Test
    public void collapsingAliases() {
        SearchQuery old = new SearchQuery();
        // In R2012 the group name itself is the key: the two-argument addGroupBy writes its number
        // as limit, and in the three-argument call the last value, 7, is written as msb.
        new CloudViewV6R2012XRelevanceQueryBuilder(old).addGroupBy("source", 2).addGroupBy("year", 0, 7);
        assertEquals("source,year", old.getParameterValue("collapsing"));
        assertEquals("2", old.getParameterValue("collapsing.source.limit"));
        assertEquals("7", old.getParameterValue("collapsing.year.msb"));

        SearchQuery q = new SearchQuery();
        // From R2013 each group is keyed by its hashed alias, with its expression under .expr, so
        // an expression such as max(size) can be a group.
        new CloudViewV6R2013XRelevanceQueryBuilder(q).addGroupBy("source", 2).addGroupBy("max(size)", 0, 7);
        String a = "c" + "source".hashCode(), m = "c" + "max(size)".hashCode();
        assertEquals(a + "," + m, q.getParameterValue("collapsing"));
        assertEquals("source", q.getParameterValue("collapsing." + a + ".expr"));
        assertEquals("2", q.getParameterValue("collapsing." + a + ".limit"));
        assertEquals("max(size)", q.getParameterValue("collapsing." + m + ".expr"));
        assertEquals("7", q.getParameterValue("collapsing." + m + ".msb"));
    }

    /** Two operations on one meta, added one right after the other, keep apart. */
    @Test
    public void operationsOnOneMetaGetTheirOwnIds() throws Exception {
        SearchQuery q = new SearchQuery();
        // If both operations had the same id, the first parameter's name would hold two values; a
        // single value means they were written under different names.
        new CloudViewV6R2014HitsQueryBuilder(q).addMetaSpecificOperation("title", "truncate", null)
                .addMetaSpecificOperation("title", "highlight", null);
        assertEquals(1, q.getParameterValues(q.getParametersList().get(0).getName()).size());
    }

    /** A rejected call throws a TypedException and writes nothing. */
    @Test
    public void rejectedCallsWriteNothing() {
        SearchQuery q = new SearchQuery();
        CloudViewV6R2014HitsQueryBuilder hits = new CloudViewV6R2014HitsQueryBuilder(q);
        CloudViewV6DynamicSearchTargetQueryBuilder targets = new CloudviewV6R2013XDynamicSearchTargetQueryBuilder(q);
        // All five calls are invalid: a CSV field with no source field in both forms, a blank meta
        // name, an empty operation type, and a search target of no known kind. Each must throw
        // TypedException.
        for (int i = 0; i < 5; i++) {
            try {
                switch (i) {
                case 0: hits.addMetaFromCSVEncodedField("tags", null); break;
                case 1: hits.addMetaFromCSVEncodedField("tags", null, true, true); break;
                case 2: hits.addMetaSpecificOperation(" ", "truncate", null); break;
                case 3: hits.addMetaSpecificOperation("title", "", Collections.singletonMap("length", "20")); break;
                default: targets.addSearchTarget(new SearchTarget() { });
                }
                fail("call " + i + " accepted");
            } catch (TypedException expected) {
            }
        }
        // An empty request string shows that no rejected call wrote a parameter before failing.
        assertEquals("", q.buildRequest());
    }
}
