/*
 * Collects phonetic matches in the order DictionaryClientImpl adds them from a parsed phonetic
 * expansion reply.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.PhoneticExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PhoneticMatch;

import java.util.ArrayList;
import java.util.List;

/** Implementation of a PhoneticExpansionAnswer */
public class PhoneticExpansionAnswerImpl implements PhoneticExpansionAnswer {
  @Override
  public List<PhoneticMatch> getPhoneticMatches() {
    // The backing list itself is returned, so later additions show through.
    return matches;
  }

  public void addPhoneticMatch(PhoneticMatch match) {
    matches.add(match);
  }

  private List<PhoneticMatch> matches = new ArrayList<PhoneticMatch>();
}
