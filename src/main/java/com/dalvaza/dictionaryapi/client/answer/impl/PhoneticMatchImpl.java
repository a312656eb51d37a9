/*
 * Immutable value for one phonetic match, holding the matched string and its frequency but, unlike
 * the other match types, no distance.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.PhoneticMatch;

/** Implementation of a PhoneticMatch */
public class PhoneticMatchImpl implements PhoneticMatch {
  public PhoneticMatchImpl(String value, long freq) {
    this.value = value;
    this.freq = freq;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public long getFrequency() {
    return freq;
  }

  private final String value;
  private final long freq;
}
