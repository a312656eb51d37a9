/*
 * Collects pattern matches in the order DictionaryClientImpl adds them from a parsed pattern
 * expansion reply.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.PatternExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PatternMatch;

import java.util.ArrayList;
import java.util.List;

/** Implementation of a PatternExpansionAnswer */
public class PatternExpansionAnswerImpl implements PatternExpansionAnswer {
  @Override
  public List<PatternMatch> getPatternMatches() {
    // The backing list itself is returned, so later additions show through.
    return matches;
  }

  public void addPatternMatch(PatternMatch match) {
    matches.add(match);
  }

  private List<PatternMatch> matches = new ArrayList<PatternMatch>();
}
