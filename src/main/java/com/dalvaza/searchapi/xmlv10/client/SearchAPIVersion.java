package com.dalvaza.searchapi.xmlv10.client;

/**
 * Version of Search API against which search requests and
 * responses will be validated
 */
public enum SearchAPIVersion {
  /**
   * Search API version 4.6
   */
  XMLV10_46,
  /**
   * Search API version 5.0.
   */
  XMLV10_50,
  /**
   * Search API version 6R2012x.
   */
  V6R2012X,
  /**
   * Search API version 6R2013
   **/
  V6R2013,
  /**
   * Search API version 6R2013x
   */
  V6R2013X,
  /**
   * Search API version 6R2014
   */
  V6R2014,
  /**
   * @deprecated
   */
  @Deprecated CLOUDVIEW_6,
   /**
   * @deprecated
   */
  @Deprecated XMLV10_52
}
