package com.dalvaza.dictionaryapi.client.answer;

import java.util.List;

/**
 * The answers to a PhoneticExpansionQueryList, one per query, in query order.
 */
public interface PhoneticExpansionAnswerList {
  List<PhoneticExpansionAnswer> getPhoneticExpansionAnswers();
}
