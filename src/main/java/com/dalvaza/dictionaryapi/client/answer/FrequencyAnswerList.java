package com.dalvaza.dictionaryapi.client.answer;

import java.util.List;

/**
 * The answers to a FrequencyQueryList, one per query, in query order.
 */
public interface FrequencyAnswerList {
  List<FrequencyAnswer> getFrequencyAnswers();
}
