/*
 * Immutable holder for the single frequency count that DictionaryClientImpl reads from a parsed
 * frequency reply.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswer;

public class FrequencyAnswerImpl implements FrequencyAnswer {
  public FrequencyAnswerImpl(long frequency) {
    this.freq = frequency;
  }

  @Override
  public long getFrequency() {
    return freq;
  }

  private final long freq;
}
