package com.dalvaza.dictionaryapi.client.answer;

/**
 * A dictionary word close to the queried word.
 */
public interface ApproximateMatch {
  /** The dictionary word. */
  String getValue();

  /** The edit distance between the word and the queried word. */
  int getDistance();

  /** The frequency of the word in the dictionary. */
  long getFrequency();
}
