package com.dalvaza.searchapi.xmlv10.client;

/**
 * Creates the search queries of a Search API version.
 */
public class SearchQueryFactory {
  /**
   * Every version takes the same query parameters, and the client sets the answer format ("of")
   * itself, so the query starts empty whatever the version.
   */
  public static SearchQuery createSearchQuery(SearchAPIVersion version) {
    return new SearchQuery();
  }
}
