package com.dalvaza.dictionaryapi.client.answer;

import java.util.List;

/**
 * The dictionary words within the queried edit distance of a word, in the server's order.
 */
public interface ApproximateExpansionAnswer {
  List<ApproximateMatch> getApproximateMatches();
}
