package com.dalvaza.searchapi.xmlv10.client;

/**
 * The prefix handler a suggest dispatcher chose for the query.
 */
public interface SuggestPrefixHandler {
  public String getName();

  public String getClassName();
}
