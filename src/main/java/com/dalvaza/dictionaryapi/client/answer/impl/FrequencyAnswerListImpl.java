/*
 * Accumulates FrequencyAnswer objects in insertion order; the batch getFrequency adds one per
 * query, in query order.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswer;
import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswerList;

import java.util.ArrayList;
import java.util.List;

/** Implementation of a FrequencyAnswerList */
public class FrequencyAnswerListImpl implements FrequencyAnswerList {
  @Override
  public List<FrequencyAnswer> getFrequencyAnswers() {
    // Returns the backing list, so changes made through it affect this object.
    return this.answers;
  }

  public void addFrequencyAnswer(FrequencyAnswer answer) {
    this.answers.add(answer);
  }

  private List<FrequencyAnswer> answers = new ArrayList<FrequencyAnswer>();
}
