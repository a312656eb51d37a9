package com.dalvaza.dictionaryapi.client.answer;

/**
 * A dictionary word that sounds like the queried word.
 */
public interface PhoneticMatch {
  /** The dictionary word. */
  String getValue();

  /** The frequency of the word in the dictionary. */
  long getFrequency();
}
