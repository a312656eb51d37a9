/*
 * Declares the dictionary operations: one frequency lookup and three kinds of expansion, each for
 * a single query or for a query list. The expansions all share the name expand and are chosen at
 * compile time by the query's declared type. A list overload returns the list answer of the same
 * kind. Every method reports failure as a DictionaryException.
 */
package com.dalvaza.dictionaryapi.client;

import com.dalvaza.dictionaryapi.client.answer.ApproximateExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.ApproximateExpansionAnswerList;
import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswer;
import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswerList;
import com.dalvaza.dictionaryapi.client.answer.PatternExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PatternExpansionAnswerList;
import com.dalvaza.dictionaryapi.client.answer.PhoneticExpansionAnswer;
import com.dalvaza.dictionaryapi.client.answer.PhoneticExpansionAnswerList;
import com.dalvaza.dictionaryapi.client.query.ApproximateExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.ApproximateExpansionQueryList;
import com.dalvaza.dictionaryapi.client.query.FrequencyQuery;
import com.dalvaza.dictionaryapi.client.query.FrequencyQueryList;
import com.dalvaza.dictionaryapi.client.query.PatternExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.PatternExpansionQueryList;
import com.dalvaza.dictionaryapi.client.query.PhoneticExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.PhoneticExpansionQueryList;

/**
 * Client of the dictionary service: word frequencies and approximate, pattern and phonetic
 * expansions. A query list is answered with one answer per query, in query order.
 */
public interface DictionaryClient {
  /**
   * Looks up how often the queried word occurs in the dictionary.
   */
  FrequencyAnswer getFrequency(FrequencyQuery query) throws DictionaryException;

  FrequencyAnswerList getFrequency(FrequencyQueryList queryList) throws DictionaryException;

  /**
   * The overload is chosen by declared type, so a query held in a DictionaryQuery variable matches
   * no expand method until it is cast to its concrete class.
   */
  ApproximateExpansionAnswer expand(ApproximateExpansionQuery query) throws DictionaryException;

  ApproximateExpansionAnswerList expand(ApproximateExpansionQueryList queryList)
      throws DictionaryException;

  PatternExpansionAnswer expand(PatternExpansionQuery query) throws DictionaryException;

  PatternExpansionAnswerList expand(PatternExpansionQueryList queryList)
      throws DictionaryException;

  /**
   * Phonetic matches carry only a word and its frequency, with no distance.
   */
  PhoneticExpansionAnswer expand(PhoneticExpansionQuery query) throws DictionaryException;

  PhoneticExpansionAnswerList expand(PhoneticExpansionQueryList queryList)
      throws DictionaryException;
}
