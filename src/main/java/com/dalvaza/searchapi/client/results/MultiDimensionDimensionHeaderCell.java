package com.dalvaza.searchapi.client.results;

/**
 * A header cell of one dimension: a category with its refinement, count and aggregation values.
 */
public interface MultiDimensionDimensionHeaderCell {

  /**
   * State of a header cell, from the server's state codes 0, 1 and 2.
   */
  public enum State {
    DISPLAYED,
    REFINED,
    EXCLUDED
  }

  /**
   * @return the refinement of this cell for the given facet id
   */
  public String getRefinement(String facetId);

  public String getTitle();

  public State getState();

  public long getCount();

  public long getLongAggregationValue(int id);
}
