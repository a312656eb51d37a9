/*
 * Collects approximate matches in insertion order behind the ApproximateExpansionAnswer interface;
 * DictionaryClientImpl fills it one parsed entry at a time.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.ApproximateExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.ApproximateMatch;

import java.util.ArrayList;
import java.util.List;

/** Implementation of an ApproximateExpansionAnswer */
public class ApproximateExpansionAnswerImpl implements ApproximateExpansionAnswer {
  @Override
  public List<ApproximateMatch> getApproximateMatches() {
    // Returns the backing list itself, so later additions and caller changes show through.
    return matches;
  }

  public void addApproximateMatch(ApproximateMatch match) {
    matches.add(match);
  }

  private List<ApproximateMatch> matches = new ArrayList<ApproximateMatch>();
}
