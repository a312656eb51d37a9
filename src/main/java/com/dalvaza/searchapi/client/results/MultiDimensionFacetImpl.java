/*
 * Builds the dimension view and value cubes of a multidim facet from its raw MultidimFacetData.
 * The constructor creates one MultiDimensionDimensionImpl per dimension, in sub-facet-id order,
 * and records each dimension's header count as its size. Those sizes shape the counts cube and the
 * aggregation cubes, which are created on first request and cached. The cubes are sparse when
 * sparse offset deltas are present and dense otherwise.
 */
package com.dalvaza.searchapi.client.results;

import com.dalvaza.search.internal.answer.MultidimFacetData;

import java.util.ArrayList;
import java.util.List;

public class MultiDimensionFacetImpl implements MultiDimensionFacet {
  private MultidimFacetData data;
  private int[] sizes;
  private List<MultiDimensionDimension> headers;

  private MultiDimension cachedCountsCube;
  private List<MultiDimension> cachedAggregationCubes;

  public MultiDimensionFacetImpl(String id, MultidimFacetData data) {
    if(data == null) {
      throw new IllegalStateException("Cannot create a MultiDimensionFacet from the given facet: no multidimensional data.");
    }

    // At least two dimensions are required, and the header list must have one chain for each.
    if(data.nDims != data.headers.size() || data.nDims < 2) {
      throw new IllegalStateException("Cannot create a MultiDimensionFacet from the given"
          + " facet: no headers or incorrect header size.");
    }

    this.data = data;

    headers = new ArrayList<MultiDimensionDimension>();

    sizes = new int[data.nDims];
    for(int i = 0; i < data.nDims; i++) {
      String refTitles = null;

      // Refinement titles are optional, but when present the list is indexed per dimension, so it
      // needs an entry for each.
      if(data.curRefinementTitles != null && data.curRefinementTitles.size() > 0) {
        refTitles = data.curRefinementTitles.get(i);
      }

      MultiDimensionDimension dimension = new MultiDimensionDimensionImpl(
          id,
          data.subFacetIds.get(i),
          data.headers.get(i),
          refTitles);

      headers.add(dimension);
      // A dimension's size is its number of header cells: for example, 3 rows and 4 columns give
      // sizes {3, 4}.
      sizes[i] = dimension.getHeaders().size();
    }
  }

  @Override
  public List<MultiDimensionDimension> getDimensionHeaders() {
    return headers;
  }

  @Override
  public MultiDimensionDimension getDimensionById(String id) {
    // Headers were added in sub-facet-id order, so the matching index in that list is the index of
    // the dimension; an unknown id gives null.
    for(int i = 0; i < data.subFacetIds.size(); i++) {
      if(data.subFacetIds.get(i).equals(id)) {
        return headers.get(i);
      }
    }

    return null;
  }

  @Override
  public List<String> getSubFacetIds() {
    return data.subFacetIds;
  }

  @Override
  public MultiDimension getCountsCube() {
    if(data.counts == null) {
      return null;
    }

    if(cachedCountsCube == null) {
      // The counts cube reads only the counts array, with stride argument 0 and origin 0; in the
      // sparse case a missing cell reads as 0.
      if(data.sparseOffsetDeltas != null && data.sparseOffsetDeltas.length > 0) {
        cachedCountsCube = new MultiDimensionSparseImpl(
            sizes,
            data.counts,
            null,
            data.sparseOffsetDeltas,
            0,
            0,
            0L,
            0.0);
      }else {
        cachedCountsCube = new MultiDimensionDenseImpl(sizes, data.counts, null, 0, 0);
      }
    }

    return cachedCountsCube;
  }

  @Override
  public List<MultiDimension> getAggregationsCubes() {
    if(cachedAggregationCubes == null) {
      cachedAggregationCubes = new ArrayList<MultiDimension>();

      if(data.longAggregationValues != null) {
        // The long aggregation array holds numAggregations values per count, so 30 values over 10
        // counts means 3 aggregations, with one cube for each origin 0, 1 and 2. Counts must be
        // present whenever long aggregation values are.
        int numAggregations = data.longAggregationValues.length / data.counts.length;
        for(int origin = 0; origin < numAggregations; origin++) {
          // In sparse aggregation cubes a missing cell reads as Long.MAX_VALUE and NaN rather than
          // 0.
          if(data.sparseOffsetDeltas != null && data.sparseOffsetDeltas.length > 0) {
            cachedAggregationCubes.add(
                new MultiDimensionSparseImpl(
                sizes,
                data.longAggregationValues,
                data.doubleAggregationValues,
                data.sparseOffsetDeltas,
                numAggregations - 1,
                origin,
                Long.MAX_VALUE,
                Double.NaN));
          }else {
            cachedAggregationCubes.add(
                new MultiDimensionDenseImpl(
                sizes,
                data.longAggregationValues,
                data.doubleAggregationValues,
                numAggregations,
                origin));
          }
        }
      }
    }

    return cachedAggregationCubes;
  }


}
