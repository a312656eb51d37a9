/*
 * Holds a prefix-handler answer as plain mutable data: a start region, an end region and a list of
 * entries that starts empty. The setters take primitive longs, and the getters return them boxed.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SuggestPrefixHandlerAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestPrefixHandlerEntry;

import java.util.ArrayList;
import java.util.List;

public class SuggestPrefixHandlerAnswerImpl implements SuggestPrefixHandlerAnswer {
  @Override
  public Long getStartRegion() {
    return startRegion;
  }

  @Override
  public void setStartRegion(final long startRegion) {
    this.startRegion = startRegion;
  }

  @Override
  public Long getEndRegion() {
    return endRegion;
  }

  @Override
  public void setEndRegion(final long endRegion) {
    this.endRegion = endRegion;
  }

  @Override
  public List<SuggestPrefixHandlerEntry> getSuggestPrefixHandlerEntry() {
    return suggestPrefixHandlerEntry;
  }

  @Override
  public void setSuggestPrefixHandlerEntry(final List<SuggestPrefixHandlerEntry> suggestPrefixHandlerEntry) {
    this.suggestPrefixHandlerEntry = suggestPrefixHandlerEntry;
  }

  private long startRegion;
  private long endRegion;
  private List<SuggestPrefixHandlerEntry> suggestPrefixHandlerEntry = new ArrayList<SuggestPrefixHandlerEntry>();
}
