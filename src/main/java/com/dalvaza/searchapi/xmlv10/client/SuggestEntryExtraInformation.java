package com.dalvaza.searchapi.xmlv10.client;

/**
 * A key/value information attached to a suggest entry.
 */
public interface SuggestEntryExtraInformation {
  public String getKey();

  public String getValue();
}
