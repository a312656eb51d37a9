package com.dalvaza.searchapi.xmlv10.client;

/**
 * An entry suggested by a prefix handler.
 */
public interface SuggestPrefixHandlerEntry {
  public String getEntry();
}
