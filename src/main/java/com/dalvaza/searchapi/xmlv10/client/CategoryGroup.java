package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.searchapi.client.results.Hierarchical2DFacet;
import com.dalvaza.searchapi.client.results.MultiDimensionFacet;

import java.util.Iterator;
import java.util.List;

/**
 * A facet of the answer: a named tree of categories, with its aggregation functions and counts.
 */
public abstract interface CategoryGroup
{

  /**
   * @return the name of this group
   */
  public abstract String getName();

  /**
   * @return the root node of this group
   */
  public abstract String getRoot();

  /**
   * @return a list of the categories in this category group
   */
  public abstract List<Category> getCategories();

  /**
   * @return an Iterable to walk the group full tree
   */
  public abstract Iterable<Category> getCategoryTree();

  /**
   * Iterator on the group elements
   * 
   * @deprecated use getCategoryTree() instead
   */
  @Deprecated
  public abstract Iterator<Category> categoryTreeIterator();

  /**
   * @return an Iterable to walk the group leaf elements
   */
  public abstract Iterable<Category> getLeafCategories();

  /** @deprecated use getLeafCategories() instead */
  @Deprecated
  public abstract Iterator<Category> leafCategoriesIterator();

  /**
   * @return Functions defined on this group
   */
  public abstract List<AggregationFunction> getAggregationFunctions();

  /**
   * @return the total number of results for this group, possibly null
   */
  public abstract Long getCount();

  /**
   * @return the global number of results for this group, possibly null
   */
  public abstract Long getGlobalCount();

  /**
   * Get the aggregration field value for the current group
   * 
   * @param field
   *          the alias or the alias prefixed by expression
   * 
   * @throws SearchClientException
   *           if the field is not found.
   */
  public abstract long getLongAggregationValue(String field)
    throws SearchClientException;

  /**
   * Get the aggregration field value for the current group
   * 
   * @param num
   *          the ordered index of the aggregation function
   * 
   * @throws SearchClientException
   *           if the field is not found.
   */
  public abstract long getLongAggregationValue(int num)
    throws SearchClientException;

  /**
   * Get the aggregration field value for the current group
   * 
   * @param field
   *          the alias or the alias prefixed by expression
   * 
   * @throws SearchClientException
   *           if the field is not found.
   */
  public abstract double getDoubleAggregationValue(String field)
    throws SearchClientException;

  /**
   * Get the aggregration field value for the current group
   * 
   * @param num
   *          the ordered index of the aggregation function
   * 
   * @throws SearchClientException
   *           if the field is not found.
   */
  public abstract double getDoubleAggregationValue(int num)
    throws SearchClientException;

  /** @return true if the group is refinable */
  public abstract boolean isRefinable();

  /**
   * IllegalStateException is unchecked, so callers are not forced to handle it.
   */
  public abstract Hierarchical2DFacet asHierarchical2DFacet()
    throws IllegalStateException;

  public abstract MultiDimensionFacet asMultiDimensionFacet()
    throws IllegalStateException;

  /**
   * Returned as Object, so callers need to know the concrete type.
   */
  public abstract Object additionalFacetData();

  /** @return the refinement policy */
  public abstract String getRefinementPolicy();

  /** @return the type of category group */
  public abstract String getType();

  /**
   * @return a list of info items related to this category group
   */
  public abstract List<CategoryGroupInfo> getCategoryGroupInfos();
}
