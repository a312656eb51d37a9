package com.dalvaza.dictionaryapi.client.answer;

/**
 * The frequency of a word in the dictionary.
 */
public interface FrequencyAnswer {
  long getFrequency();
}
