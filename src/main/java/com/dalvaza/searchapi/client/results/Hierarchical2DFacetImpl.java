/*
 * Turns a two-dimensional multidim facet group into lists of rows, columns and content categories.
 * The constructor checks that the group has multidimensional data with exactly two header chains.
 * It then walks three linked sibling chains and wraps each category in a CategoryImpl under the
 * same parent: the first header chain gives the rows, the second gives the columns, and the
 * group's own first category gives the content cells. Sub-facet ids are copied into a separate
 * list, and the getters return these lists built at construction.
 */
package com.dalvaza.searchapi.client.results;

import com.dalvaza.search.internal.answer.SynthesisCategory;
import com.dalvaza.search.internal.answer.SynthesisCategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.results.fleaimpl.CategoryImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * An Hierarchical2DFacetImpl handles the 2D facets.
 * This is just a wrapper for a particular Multidim facet.
 */
public class Hierarchical2DFacetImpl implements Hierarchical2DFacet {
  private List<Category> content = new ArrayList<Category>();
  private List<Category> sortedRows = new ArrayList<Category>();
  private List<Category> sortedColumns = new ArrayList<Category>();
  private List<String> subFacetIds = new ArrayList<String>();

  /**
  *
  * @param fleaCategoryGroup multidim result from SearchAPI for Flea
  */
  public Hierarchical2DFacetImpl(final CategoryGroup parent, final SynthesisCategoryGroup fleaCategoryGroup)
    throws IllegalStateException {
    // A missing multidim payload or a dimension count other than two is rejected here, before any
    // list is filled, so no half-built object is returned.
    if(fleaCategoryGroup.multidimData == null || fleaCategoryGroup.multidimData.headers.size() != 2) {
      throw new IllegalStateException("Cannot create a Hierarchical2DFacet without a multi dimensional facet with two dimensions.");
    }

    SynthesisCategory curCategory = fleaCategoryGroup.multidimData.headers.get(0);
    while(curCategory != null) {
      sortedRows.add(new CategoryImpl(parent, curCategory));
      curCategory = curCategory.nextSibling;
    }

    curCategory = fleaCategoryGroup.multidimData.headers.get(1);
    while(curCategory != null) {
      sortedColumns.add(new CategoryImpl(parent, curCategory));
      curCategory = curCategory.nextSibling;
    }

    curCategory = fleaCategoryGroup.firstCategory;
    while(curCategory != null) {
      content.add(new CategoryImpl(parent, curCategory));
      curCategory = curCategory.nextSibling;
    }

    subFacetIds.addAll(fleaCategoryGroup.multidimData.subFacetIds);
  }


  public List<String> getSubFacetIds() {
    return subFacetIds;
  }


  public List<Category> getSortedRows() {
    return sortedRows;
  }

  public List<Category> getSortedColumns() {
    return sortedColumns;
  }

  public List<Category> getContent() {
    return content;
  }
}
