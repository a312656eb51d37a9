/*
 * Gathers one ApproximateExpansionAnswer per query in the order the client adds them, so index i
 * of the result belongs to query i of the query list.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.ApproximateExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.ApproximateExpansionAnswerList;

import java.util.ArrayList;
import java.util.List;

/** Implementation of an ApproximateExpansionAnswerList */
public class ApproximateExpansionAnswerListImpl implements ApproximateExpansionAnswerList {
  public void addApproximateExpansionAnswer(ApproximateExpansionAnswer answer) {
    this.answers.add(answer);
  }

  @Override
  public List<ApproximateExpansionAnswer> getApproximateExpansionAnswers() {
    // The live backing list is returned, not a copy.
    return this.answers;
  }

  private List<ApproximateExpansionAnswer> answers = new ArrayList<ApproximateExpansionAnswer>();
}
