/*
 * Immutable value for one pattern match: the matched string, its int distance and its long
 * frequency, copied unchanged from a parsed entry.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.PatternMatch;

/** Implementation of a PatternMatch */
public class PatternMatchImpl implements PatternMatch {
  public PatternMatchImpl(String value, int distance, long freq) {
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
