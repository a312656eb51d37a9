/*
 * Holds the single entry string of a suggest prefix handler entry, null until setEntry runs; the
 * getter returns it exactly as set.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SuggestPrefixHandlerEntry;

/**
 * Implementation of {@link SuggestPrefixHandlerEntry} interface
 */
public class SuggestPrefixHandlerEntryImpl implements SuggestPrefixHandlerEntry {
  private String entry;

  @Override
  public String getEntry() {
    return entry;
  }

  public void setEntry(final String entry) {
    this.entry = entry;
  }
}
