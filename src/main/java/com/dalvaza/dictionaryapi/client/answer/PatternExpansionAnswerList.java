package com.dalvaza.dictionaryapi.client.answer;

import java.util.List;

/**
 * The answers to a PatternExpansionQueryList, one per query, in query order.
 */
public interface PatternExpansionAnswerList {
  List<PatternExpansionAnswer> getPatternExpansionAnswers();
}
