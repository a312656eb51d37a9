package com.dalvaza.searchapi.xmlv10.client.results.merge;

import com.dalvaza.searchapi.xmlv10.client.SearchClientException;

/**
 * Reducer is similar to a Comparator of a sub-set of a list. Accumulate values, reduce a list of fragment of element
 * into a single and return the result. You can see this interface like a comparator between a series of value and one
 * other.
 */
public interface Reducer<T> {
  /**
   * Elements are fed in one at a time; reduce then returns the single combined element.
   */
  void accumulate(T e) throws SearchClientException;

  T reduce();
}
