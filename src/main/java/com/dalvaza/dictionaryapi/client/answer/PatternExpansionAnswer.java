package com.dalvaza.dictionaryapi.client.answer;

import java.util.List;

/**
 * The dictionary words that match a pattern, in the server's order.
 */
public interface PatternExpansionAnswer {
  List<PatternMatch> getPatternMatches();
}
