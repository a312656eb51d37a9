package com.dalvaza.searchapi.client.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dalvaza.search.internal.answer.MultidimFacetData;
import com.dalvaza.search.internal.answer.SynthesisCategory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The cubes of a facet of 2 categories by 3 years, as MultiDimensionFacetImpl builds them from its
 * multidimensional data. Each stored cell has two aggregations (sum and max of the sizes).
 */
public class MultiDimensionCubesTest {

    private static MultiDimensionFacet facet(long[] counts, long[] deltas, long[] aggregations, double[] doubles) {
        MultidimFacetData d = new MultidimFacetData();
        d.nDims = 2;
        d.subFacetIds.add("category");
        d.subFacetIds.add("year");
        d.headers.add(chain("Networking", "Storage"));
        d.headers.add(chain("2013", "2014", "2015"));
        d.counts = counts;
        d.sparseOffsetDeltas = deltas;
        d.longAggregationValues = aggregations;
        d.doubleAggregationValues = doubles;
        return new MultiDimensionFacetImpl("byYear", d);
    }

    private static SynthesisCategory chain(String... paths) {
        SynthesisCategory first = null, last = null;
        for (String p : paths) {
            SynthesisCategory c = new SynthesisCategory();
            c.relPath = p;
            if (first == null) {
                first = c;
            } else {
                last.nextSibling = c;
            }
            last = c;
        }
        return first;
    }

    /** The cells a cube stores, "row,column=value", in iteration order */
    private static List<String> stored(MultiDimension cube) {
        List<String> ret = new ArrayList<String>();
        for (MultiDimensionValue v : cube) {
            ret.add(v.getCell()[0] + "," + v.getCell()[1] + "=" + v.getLongValue());
        }
        return ret;
    }

    @Test
    public void denseCubes() throws Exception {
        MultiDimensionFacet f = facet(new long[] {4, 0, 1, 2, 3, 0}, null,
                new long[] {10, 5, 0, 0, 3, 3, 7, 4, 9, 6, 0, 0}, null);
        // Without double values, the long value is read as a double
        assertEquals(2.0, f.getCountsCube().getDoubleValue(1, 0), 0.0);

        List<MultiDimension> aggregations = f.getAggregationsCubes();
        assertEquals(2, aggregations.size());
        assertEquals(6, aggregations.get(1).getLongValue(1, 1));
        assertEquals("[0,0=5, 0,1=0, 0,2=3, 1,0=4, 1,1=6, 1,2=0]", stored(aggregations.get(1)).toString());
    }

    /** Cells 0, 2 and 4 stored: the others read 0 as counts, and no value as aggregations. */
    @Test
    public void sparseCubes() throws Exception {
        MultiDimensionFacet f = facet(new long[] {4, 1, 3}, new long[] {0, 2, 2},
                new long[] {10, 5, 3, 3, 9, 6}, new double[] {10.5, 5.5, 3.5, 3.5, 9.5, 6.5});
        assertEquals(0.0, f.getCountsCube().getDoubleValue(1, 0), 0.0);

        MultiDimension max = f.getAggregationsCubes().get(1);
        assertEquals(6.5, max.getDoubleValue(1, 1), 0.0);
        assertEquals(Double.NaN, max.getDoubleValue(1, 0), 0.0);
        assertEquals("[0,0=5, 0,2=3, 1,1=6]", stored(max).toString());
    }

    /** A cell past the cube, or with a wrong number of coordinates, is refused. */
    @Test
    public void wrongCells() throws Exception {
        MultiDimension counts = facet(new long[] {4, 1, 3}, new long[] {0, 2, 2}, null, null).getCountsCube();
        assertThrows(MultiDimensionCellOutOfBoundsException.class, () -> counts.getLongValue(2, 0));
        assertThrows(IncorrectDimensionException.class, () -> counts.getLongValue(1));
    }
}
