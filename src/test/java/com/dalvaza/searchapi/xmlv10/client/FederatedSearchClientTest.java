/*
 * Starts two StandInServer instances once per class, each serving one half of the documents, and
 * federates them with FederatedSearchClient. The tests check how hits, match counts, categories
 * with their summed sizes and related terms are merged across the halves. They also cover paging
 * after the merge, pruning by the SearchLogic facet limits, and the handling of an unreachable
 * client, whether it is mandatory or optional. The last tests drive Merger, with and without a
 * Reducer, and Category.CategoryReducer directly. They check merge order, the sum, average, min
 * and max rules, and how undefined values are handled.
 */
package com.dalvaza.searchapi.xmlv10.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvaza.mercury.mami.search.v20.SearchLogic;
import com.dalvaza.search.v30.CategoryFacet;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryGroupImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryImpl;
import com.dalvaza.searchapi.xmlv10.client.results.merge.Reducer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class FederatedSearchClientTest {
    private static final String SEARCH = "/search-api/search";
    /** The documents that hold "disks", best first: the first and last from one half, the second from the other */
    private static final List<String> DISKS = Arrays.asList("file:///docs/raid-levels.txt",
            "file:///docs/ssd-wear.html", "file:///docs/backup-rotation.txt");
    /**
     * Shared by every test; each test builds and closes its own federated client over them.
     */
    private static StandInServer part0, part1;

    @BeforeClass
    public static void start() throws Exception {
        // The part options give each server a different half of the data, which the DISKS order
        // relies on.
        part0 = StandInServer.start(0, "--part=0/2");
        part1 = StandInServer.start(0, "--part=1/2");
    }

    @AfterClass
    public static void stop() {
        part0.stop();
        part1.stop();
    }

    /** A federated client of both halves of the data */
    private static FederatedSearchClient federate(SearchLogic logic, SearchAPIVersion v) throws Exception {
        FederatedSearchClient f = new FederatedSearchClient(logic, v);
        // Both halves are added with true in the slot that failingClients varies as mandatory, so
        // either one failing fails the search.
        f.addClient("part0", SearchClientFactory.createSearchClient(part0.getUrl() + SEARCH, v), 10000, true, null);
        f.addClient("part1", SearchClientFactory.createSearchClient(part1.getUrl() + SEARCH, v), 10000, true, null);
        return f;
    }

    /** A logic whose facet "category" is sorted and pruned as given, that keeps 5 related terms */
    private static SearchLogic logic(String sort, int max, int maxPerLevel) {
        SearchLogic l = new SearchLogic();
        // With max and maxPerLevel at 0 the tests get the full tree. A positive value prunes: 3
        // keeps three categories in all, and 1 keeps one per level.
        l.getFacetsConfig().getFacet().add(new CategoryFacet().withId("category").withSortFunction(sort)
                .withMaxCategories(max).withMaxCategoriesPerLevel(maxPerLevel));
        l.getRelatedTermsSynthesisConfig().withNumber(5);
        return l;
    }

    private static List<String> urls(SearchAnswer a) {
        return SearchClientTest.urls(a.getHitsIterator());
    }

    /** "title=count (children)" of each category */
    private static String tree(List<Category> cs) {
        StringBuilder sb = new StringBuilder();
        for (Category c : cs) {
            // A space goes only between siblings; children are wrapped in parentheses by the
            // recursion below.
            sb.append(sb.length() == 0 ? "" : " ").append(c.getTitle()).append('=').append(c.getCount());
            if (!c.getCategories().isEmpty()) {
                sb.append(" (").append(tree(c.getCategories())).append(')');
            }
        }
        return sb.toString();
    }

    private static List<Category> categories(FederatedSearchClient f, String q) throws Exception {
        return f.getResults(f.newSearchQuery().setParameter("q", q)).getCategoryGroup("category").getCategories();
    }

    private static String search(FederatedSearchClient f, String q) throws Exception {
        return tree(categories(f, q));
    }

    @Test
    public void mergesTheAnswersOfBothHalves() throws Exception {
        // Count sort and no pruning, over XML answers.
        FederatedSearchClient f = federate(logic("count", 0, 0), SearchAPIVersion.XMLV10_50);
        SearchAnswer a = f.getResults(f.newSearchQuery().setParameter("q", "disks"));
        assertEquals(DISKS, urls(a));
        // Each call merges anew: the first one leaves the answers' lists whole
        assertEquals(DISKS, urls(a));
        // The match count is summed over the halves: 2 and 1.
        assertEquals(3, a.getNMatches());
        // Disks (one document in each half) before Backup (one in one half)
        String tree = tree(a.getCategoryGroup("category").getCategories());
        assertEquals("Storage=3 (Disks=2 Backup=1)", tree);
        // A second read must give the same tree, so merging the categories does not use up the
        // answers' lists either.
        assertEquals(tree, tree(a.getCategoryGroup("category").getCategories()));
        // The most frequent words of each half's documents, ties in alphabetical order
        List<String> related = new ArrayList<String>();
        for (RelatedTerm t : a.getRelatedTerms()) {
            related.add(t.getId());
        }
        assertEquals(Arrays.asList("backup", "data", "raid", "rotation", "wear"), related);
        f.close();

        // The default logic over binary answers. Start 1 with length 1 picks the second merged
        // hit, so paging applies to the merged list and not to each half.
        f = federate(new SearchLogic(), SearchAPIVersion.V6R2014);
        assertEquals(DISKS.subList(1, 2), urls(f.getResults(f.newSearchQuery().setParameter("q", "disks")
                .setResultsSetStart(1).setResultsSetLength(1))));
        f.close();
    }

    @Test
    public void prunesTheMergedCategories() throws Exception {
        // routing: Networking/Routing 2 + 1, Security/Firewalls 1 + 1, in XML and binary answers alike
        for (SearchAPIVersion v : new SearchAPIVersion[] {SearchAPIVersion.XMLV10_50, SearchAPIVersion.V6R2014}) {
            FederatedSearchClient f = federate(logic("count", 0, 0), v);
            List<Category> cs = categories(f, "routing");
            assertEquals("Networking=3 (Routing=3) Security=2 (Firewalls=2)", tree(cs));
            // The sizes summed over both halves
            assertEquals(43100, cs.get(0).getLongAggregationValue("totalSize"));
            // Firewalls' size sum over both halves.
            assertEquals(24100, cs.get(1).getCategories().get(0).getLongAggregationValue("totalSize"));
            // protocol: Networking only in one half, Security only in the other, each kept as it came
            cs = categories(f, "protocol");
            assertEquals("Networking=3 (Routing=2 Switching=1) Security=1 (Firewalls=1)", tree(cs));
            assertEquals(31800, cs.get(0).getLongAggregationValue("totalSize"));
            assertEquals(10400, cs.get(1).getCategories().get(0).getLongAggregationValue("totalSize"));
            f.close();
            // A limit of 3 keeps Networking, Routing and Security, and drops Firewalls, which
            // comes last.
            f = federate(logic("count", 3, 0), v);
            assertEquals("Networking=3 (Routing=3) Security=2", search(f, "routing"));
            f.close();
            // Alphanumeric order with one category per level keeps only Networking and, under it,
            // Routing.
            f = federate(logic("alphanum", 0, 1), v);
            assertEquals("Networking=3 (Routing=3)", search(f, "routing"));
            f.close();
        }
    }

    @Test
    public void failingClients() throws Exception {
        // Nothing is started on this port, so the third client always fails.
        int port = SearchClientTest.freePort();
        for (boolean mandatory : new boolean[] {false, true}) {
            FederatedSearchClient f = federate(new SearchLogic(), SearchAPIVersion.V6R2014);
            f.addClient("down", SearchClientFactory.createSearchClient("http://127.0.0.1:" + port + SEARCH,
                    SearchAPIVersion.V6R2014), 10000, mandatory, null);
            try {
                // getResultsInternal returns the merged answer together with the errors of the
                // clients that failed.
                FederatedSearchClient.SearchResults r = f.getResultsInternal(f.newSearchQuery().setParameter("q", "disks"));
                // Reached only when the failing client is optional; the two working halves still
                // give all three hits.
                assertEquals(false, mandatory);
                assertEquals(DISKS, urls(r.getConsolidatedAnswer()));
                assertEquals(1, r.getExecutionErrors().size());
                // The error names the failing client by the name given to addClient.
                assertTrue(r.getExecutionErrors().get(0).getMessage().endsWith("client: down"));
            } catch (SearchClientException e) {
                // A mandatory client's failure fails the whole search, and the message names the
                // client.
                assertEquals(true, mandatory);
                assertTrue(e.getMessage().endsWith("client: down"));
            }
            f.close();
        }
    }

    @Test
    public void mergerTakesTheLowestAndReducesEqualHeads() {
        List<List<Integer>> lists = Arrays.asList(new ArrayList<Integer>(Arrays.asList(1, 3, 5)),
                new ArrayList<Integer>(), new ArrayList<Integer>(Arrays.asList(3, 4)));
        List<Integer> merged = new ArrayList<Integer>();
        // Without a reducer, equal heads are all emitted, lowest first, and the empty list is
        // skipped: 1, 3, 3, 4, 5.
        for (Integer i : new Merger<Integer>(lists)) {
            merged.add(i);
        }
        assertEquals(Arrays.asList(1, 3, 3, 4, 5), merged);

        lists = Arrays.asList(new ArrayList<Integer>(Arrays.asList(1, 3, 5)),
                new ArrayList<Integer>(Arrays.asList(3, 4)), new ArrayList<Integer>(Arrays.asList(3)));
        merged.clear();
        // Each head equal to the lowest is accumulated and then reduced into one element: the
        // three 3s sum to 9. Since reduce resets the sum, the single heads 1, 4 and 5 come out
        // unchanged.
        for (Integer i : new Merger<Integer>(lists, new Reducer<Integer>() {
            int sum;

            public void accumulate(Integer e) {
                sum += e;
            }

            public Integer reduce() {
                int ret = sum;
                sum = 0;
                return ret;
            }
        })) {
            merged.add(i);
        }
        assertEquals(Arrays.asList(1, 9, 4, 5), merged);
    }

    /**
     * MEDIAN is the function the expected lists show as undefined.
     */
    private static final String[] FUNCTIONS = {"AVG", "SUM", "MIN", "MAX", "COUNT", "MEDIAN"};

    private static CategoryImpl category(CategoryGroupImpl g, int count, long value) {
        CategoryImpl c = new CategoryImpl();
        c.setParentGroup(g);
        c.setId("x");
        c.setCount(count);
        for (String f : FUNCTIONS) {
            // Sets the long and double values to the same number.
            c.setAggregationValue(f, value, value);
        }
        return c;
    }

    private static List<Long> values(Category c) throws SearchClientException {
        List<Long> ret = new ArrayList<Long>();
        for (String f : FUNCTIONS) {
            ret.add(c.getLongAggregationValue(f));
        }
        return ret;
    }

    @Test
    public void categoryReducerAggregates() throws Exception {
        CategoryGroupImpl g = new CategoryGroupImpl();
        for (int i = 0; i < FUNCTIONS.length; i++) {
            g.setAggregationFunction(i, FUNCTIONS[i], FUNCTIONS[i], null, 0);
        }
        long u = AggregationFunction.UNDEFINED_VALUE;
        Category.CategoryReducer r = new Category.CategoryReducer(new Category.CategoryAlphanumComparator(),
                g.getAggregationFunctions());
        // Both copies have id "x", so the reducer combines them into one category.
        r.accumulate(category(g, 2, 10));
        r.accumulate(category(g, 1, 4));
        Category c = r.reduce();
        // Counts add up: 2 + 1.
        assertEquals(3, c.getCount());
        // AVG weighs each value by its count: (2 * 10 + 1 * 4) / 3; an unknown function is undefined
        assertEquals(Arrays.asList(8L, 14L, 4L, 10L, 14L, u), values(c));

        // An undefined value, first or later, leaves the defined one, and the reducer starts anew after reduce
        r.accumulate(category(g, 1, 4));
        r.accumulate(category(g, 1, u));
        // Whether the undefined copy comes last or first, the single defined value 4 fills every
        // known function.
        assertEquals(Arrays.asList(4L, 4L, 4L, 4L, 4L, u), values(r.reduce()));
        r.accumulate(category(g, 1, u));
        r.accumulate(category(g, 1, 4));
        assertEquals(Arrays.asList(4L, 4L, 4L, 4L, 4L, u), values(r.reduce()));
        // An undefined copy adds no weight to the average of those that follow it
        r.accumulate(category(g, 2, 10));
        // This undefined copy's count of 5 is not weighed into the average, which stays (2 * 10 +
        // 1 * 4) / 3 = 8.
        r.accumulate(category(g, 5, u));
        r.accumulate(category(g, 1, 4));
        assertEquals(Arrays.asList(8L, 14L, 4L, 10L, 14L, u), values(r.reduce()));

        // Scores further apart than an int still sort the higher first
        CategoryImpl high = category(g, 1, 0);
        // 1L << 32 is 4294967296, above Integer.MAX_VALUE, while the other category has no score
        // set.
        high.setScore(1L << 32);
        // A negative result means the higher score sorts first.
        assertTrue(new Category.CategoryScoreComparator().compare(high, category(g, 1, 0)) < 0);
    }
}
