/*
 * Holds one PhoneticExpansionAnswer per query, appended in query order by the batch expand, so
 * positions match the query list.
 */
package com.dalvaza.dictionaryapi.client.answer.impl;

import com.dalvaza.dictionaryapi.client.answer.PhoneticExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PhoneticExpansionAnswerList;

import java.util.ArrayList;
import java.util.List;

/** Implementation of a PhoneticExpansionAnswerList */
public class PhoneticExpansionAnswerListImpl implements PhoneticExpansionAnswerList {
  public void addPhoneticExpansionAnswer(PhoneticExpansionAnswer answer) {
    this.answers.add(answer);
  }

  @Override
  public List<PhoneticExpansionAnswer> getPhoneticExpansionAnswers() {
    // Returns the live list rather than a copy.
    return this.answers;
  }

  private List<PhoneticExpansionAnswer> answers = new ArrayList<PhoneticExpansionAnswer>();
}
