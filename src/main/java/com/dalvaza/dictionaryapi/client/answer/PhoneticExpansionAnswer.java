package com.dalvaza.dictionaryapi.client.answer;

import java.util.List;

/**
 * The dictionary words that sound like a word, in the server's order.
 */
public interface PhoneticExpansionAnswer {
  List<PhoneticMatch> getPhoneticMatches();
}
