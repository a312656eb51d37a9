package com.dalvaza.searchapi.client.results;

import com.dalvaza.searchapi.xmlv10.client.Category;

import java.util.List;

/**
 * A multidimensional facet with exactly two dimensions, seen as a table: the header categories of
 * the first dimension are its rows, those of the second its columns.
 */
public interface Hierarchical2DFacet {

  /**
   * @return the row headers, in the server's order
   */
  public List<Category> getSortedRows();

  /**
   * @return the column headers, in the server's order
   */
  public List<Category> getSortedColumns();

  /**
   * @return the cells of the table, as one flat list
   */
  public List<Category> getContent();
}
