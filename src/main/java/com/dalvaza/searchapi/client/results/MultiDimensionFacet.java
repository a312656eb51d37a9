package com.dalvaza.searchapi.client.results;

import java.util.List;

/**
 * A facet of two dimensions or more: its dimensions, the counts cube and one cube per
 * aggregation.
 */
public interface MultiDimensionFacet {

  /**
   * @return the dimensions, in the order of the cubes' coordinates
   */
  public List<MultiDimensionDimension> getDimensionHeaders();

  /**
   * @return the dimension of that sub facet id, or null
   */
  public MultiDimensionDimension getDimensionById(String id);

  public List<String> getSubFacetIds();

  /**
   * @return the counts cube, or null when the answer carries no counts
   */
  public MultiDimension getCountsCube();

  /**
   * @return one cube per aggregation, empty when there is none
   */
  public List<MultiDimension> getAggregationsCubes();
}
