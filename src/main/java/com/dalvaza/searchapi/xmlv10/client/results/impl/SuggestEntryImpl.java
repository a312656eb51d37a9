/*
 * Holds one suggestion with its score, distance, source and matched span, filled through setters
 * and read through the interface getters. The int fields start at 0 and the strings at null until
 * set. The extra information list starts empty and the getter returns it live, so callers can add
 * to it directly.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SuggestEntry;
import com.dalvaza.searchapi.xmlv10.client.SuggestEntryExtraInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link SuggestEntry} interface. The setter of the extra informations keeps
 * the given list itself.
 */
public class SuggestEntryImpl implements SuggestEntry {
  private String entry;
  private int score;
  private int distance;
  private String source;
  private int matchOffset;
  private int matchLength;
  /**
   * Stays non-null unless setSuggestEntryExtraInformation is given null, in which case the getter
   * returns null too.
   */
  private List<SuggestEntryExtraInformation> suggestEntryExtraInformation = new ArrayList<SuggestEntryExtraInformation>();

  @Override
  public String getEntry() {
    return entry;
  }

  public void setEntry(final String entry) {
    this.entry = entry;
  }

  @Override
  public int getScore() {
    return score;
  }

  public void setScore(final int score) {
    this.score = score;
  }

  @Override
  public int getDistance() {
    return distance;
  }

  public void setDistance(final int distance) {
    this.distance = distance;
  }

  @Override
  public String getSource() {
    return source;
  }

  public void setSource(final String source) {
    this.source = source;
  }

  @Override
  public int getMatchOffset() {
    return matchOffset;
  }

  public void setMatchOffset(final int matchOffset) {
    this.matchOffset = matchOffset;
  }

  @Override
  public int getMatchLength() {
    return matchLength;
  }

  public void setMatchLength(final int matchLength) {
    this.matchLength = matchLength;
  }

  @Override
  public List<SuggestEntryExtraInformation> getSuggestEntryExtraInformation() {
    return suggestEntryExtraInformation;
  }

  public void setSuggestEntryExtraInformation(final List<SuggestEntryExtraInformation> suggestEntryExtraInformation) {
    // Replaces the whole list, so any items added earlier through the getter are dropped along
    // with the old list.
    this.suggestEntryExtraInformation = suggestEntryExtraInformation;
  }
}
