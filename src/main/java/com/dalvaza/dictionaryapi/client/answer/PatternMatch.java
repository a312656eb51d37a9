package com.dalvaza.dictionaryapi.client.answer;

/**
 * A dictionary word that matches the queried pattern.
 */
public interface PatternMatch {
  /** The dictionary word. */
  String getValue();

  /** The distance between the word and the pattern, as the server gives it. */
  int getDistance();

  /** The frequency of the word in the dictionary. */
  long getFrequency();
}
