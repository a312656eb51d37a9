package com.dalvaza.searchapi.client.results;

import java.util.List;

/**
 * One dimension of a multidimensional facet: its header cells and the zaps (links back to the
 * outer refinements).
 */
public interface MultiDimensionDimension {

  /**
   * @return the first header cell with that title, or null
   */
  public MultiDimensionDimensionHeaderCell getHeaderByTitle(String title);

  /**
   * @return the header cells, in the server's order
   */
  public List<MultiDimensionDimensionHeaderCell> getHeaders();

  /**
   * @return the zaps of this dimension, outermost refinement first
   */
  public List<Zap> getZaps();

  /**
   * @deprecated use getZaps(), which uses the facet id of the dimension
   */
  @Deprecated
  public List<Zap> getZaps(String facetId);

  /**
   * A refinement to go back to: its refinement id and its title.
   */
  public interface Zap {
  }
}
