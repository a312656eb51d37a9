package com.dalvaza.dictionaryapi.client.answer;

import java.util.List;

/**
 * The answers to an ApproximateExpansionQueryList, one per query, in query order.
 */
public interface ApproximateExpansionAnswerList {
  List<ApproximateExpansionAnswer> getApproximateExpansionAnswers();
}
