/*
 * Holds one key/value pair of extra information for a suggest entry, set through setters and read
 * through the interface getters; both fields stay null until set.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SuggestEntryExtraInformation;

/**
 * Implementation of {@link SuggestEntryExtraInformation} interface
 */
public class SuggestEntryExtraInformationImpl implements SuggestEntryExtraInformation {
  private String key;
  private String value;

  @Override
  public String getKey() {
    return key;
  }

  public void setKey(final String key) {
    this.key = key;
  }

  @Override
  public String getValue() {
    return value;
  }

  public void setValue(final String value) {
    this.value = value;
  }
}
