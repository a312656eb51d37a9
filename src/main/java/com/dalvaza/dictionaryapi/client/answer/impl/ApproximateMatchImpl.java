/*
 * Immutable value for one approximate match: the matched string, its int distance and its long
 * frequency, each copied unchanged from a parsed dictionary entry by DictionaryClientImpl.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.ApproximateMatch;

/** Implementation of an ApproximateMatch */
public class ApproximateMatchImpl implements ApproximateMatch {
  public ApproximateMatchImpl(String value, int distance, long freq) {
    this.value = value;
    this.distance = distance;
    this.freq = freq;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public int getDistance() {
    return distance;
  }

  @Override
  public long getFrequency() {
    return freq;
  }

  private final String value;
  private final int distance;
  private final long freq;
}
