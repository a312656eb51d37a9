/*
 * Holds one PatternExpansionAnswer per query, appended in query order by the batch expand, so
 * positions line up with the query list.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.PatternExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PatternExpansionAnswerList;

import java.util.ArrayList;
import java.util.List;

/** Implementation of a PatternExpansionAnswerList */
public class PatternExpansionAnswerListImpl implements PatternExpansionAnswerList {
  public void addPatternExpansionAnswer(PatternExpansionAnswer answer) {
    this.answers.add(answer);
  }

  @Override
  public List<PatternExpansionAnswer> getPatternExpansionAnswers() {
    // Returns the live list rather than a copy.
    return this.answers;
  }

  private List<PatternExpansionAnswer> answers = new ArrayList<PatternExpansionAnswer>();
}
