/*
 * Starts one StandInServer and runs the query "routing protocol" against it through both API
 * versions, checking that the binary and XML answers yield the same multidimensional facets. It
 * reads the dense group "pathByYear" as a MultiDimensionFacet: its sub-facet ids, its header
 * titles, a header's count and size sum, and its cubes. It also reads the group as a
 * Hierarchical2DFacet. The sparse group "pathByYearSparse" goes through the same cube checks, but
 * a missing aggregation cell is expected to read Long.MAX_VALUE instead of 0.
 */
package com.dalvaza.searchapi.client.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvaza.search.internal.answer.SynthesisCategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchAnswer;
import com.dalvaza.searchapi.xmlv10.client.SearchClient;
import com.dalvaza.searchapi.xmlv10.client.SearchClientFactory;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.StandInServer;

/**
 * The category-path-by-year facets of an answer to "routing protocol", whose documents are
 * Networking/Routing of 2010 (6100 bytes) and 2012 (14200 bytes) and Security/Firewalls of 2014
 * (10400 bytes), read from the binary and from the XML answer.
 */
public class MultiDimensionFacetSearchTest {

    @Test
    public void twoDimensionFacets() throws Exception {
        // One server serves both versions and is stopped in finally, even when an assertion fails.
        StandInServer server = StandInServer.start(0);
        try {
            for (SearchAPIVersion version : new SearchAPIVersion[] {SearchAPIVersion.V6R2014, SearchAPIVersion.XMLV10_50}) {
                SearchClient client = SearchClientFactory.createSearchClient(server.getUrl() + "/search-api/search", version);
                SearchQuery query = client.newSearchQuery();
                query.setParameter("q", "routing protocol");
                SearchAnswer answer = client.getResults(query);
                // An ordinary facet carries no extra data; only the multidimensional group exposes
                // its SynthesisCategoryGroup.
                assertNull(answer.getCategoryGroup("category").additionalFacetData());
                CategoryGroup group = answer.getCategoryGroup("pathByYear");
                assertEquals("pathByYear", ((SynthesisCategoryGroup) group.additionalFacetData()).id);
                MultiDimensionFacet facet = group.asMultiDimensionFacet();
                assertEquals(Arrays.asList("category", "year"), facet.getSubFacetIds());
                // Dimension 0 is read by index and the year dimension by id; both keep header
                // order.
                assertEquals(Arrays.asList("Routing", "Firewalls"), titles(facet.getDimensionHeaders().get(0)));
                assertEquals(Arrays.asList("2010", "2012", "2014"), titles(facet.getDimensionById("year")));
                MultiDimensionDimensionHeaderCell routing = facet.getDimensionHeaders().get(0).getHeaderByTitle("Routing");
                assertEquals(2, routing.getCount());
                // Routing holds two documents, so its first aggregation sums 6100 and 14200 into
                // 20300.
                assertEquals(6100 + 14200, routing.getLongAggregationValue(0));
                // In the dense facet a missing cell's aggregation reads 0.
                checkCubes(facet, 0);
                // Absent cells of the sparse cube read 0 for the counts, Long.MAX_VALUE for the aggregation
                checkCubes(answer.getCategoryGroup("pathByYearSparse").asMultiDimensionFacet(), Long.MAX_VALUE);

                Hierarchical2DFacet twoD = group.asHierarchical2DFacet();
                assertEquals(2, twoD.getSortedRows().size());
                // The two categories become rows and the three years become columns.
                assertEquals(3, twoD.getSortedColumns().size());
                Category row = twoD.getContent().get(0);
                assertEquals("Top/Networking/Routing", row.getPath());
                assertEquals(2, row.getCount());
                // Index 1 of the Routing row is the 2012 column, which holds the single 14200-byte
                // document.
                Category cell = row.getCategories().get(1);
                assertEquals("2012", cell.getTitle());
                assertEquals(1, cell.getCount());
                assertEquals(14200, cell.getLongAggregationValue("totalSize"));
                assertEquals("f/pathByYear/Networking/Routing/__dimension_switch__/2012", cell.getId());
            }
        } finally {
            server.stop();
        }
    }

    /** Routing of 2010 and 2012, Firewalls of 2014: the counts and the size sums */
    private static void checkCubes(MultiDimensionFacet facet, long absentAggregation) throws Exception {
        // Cells are indexed as (category, year). Routing 2014 at (0, 2) has no document, so its
        // count is 0. Firewalls 2010 at (1, 0) has none, so its size reads absentAggregation.
        MultiDimension counts = facet.getCountsCube(), sizes = facet.getAggregationsCubes().get(0);
        assertEquals(1, counts.getLongValue(0, 1));
        assertEquals(0, counts.getLongValue(0, 2));
        assertEquals(1, counts.getLongValue(1, 2));
        assertEquals(10400, sizes.getLongValue(1, 2));
        assertEquals(absentAggregation, sizes.getLongValue(1, 0));
        // Only the size-sum aggregation is configured, so there is exactly one aggregation cube.
        assertEquals(1, facet.getAggregationsCubes().size());
    }

    private static List<String> titles(MultiDimensionDimension dimension) {
        List<String> ret = new ArrayList<String>();
        for (MultiDimensionDimensionHeaderCell cell : dimension.getHeaders()) {
            ret.add(cell.getTitle());
        }
        return ret;
    }
}
