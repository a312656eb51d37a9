/*
 * Adds a prefix handler and that handler's answer to the suggest answer, beside the inherited
 * entry list. Both values are set and read through the interface, and both are null until set.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SuggestDispatcherAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestPrefixHandler;
import com.dalvaza.searchapi.xmlv10.client.SuggestPrefixHandlerAnswer;

public class SuggestDispatcherAnswerImpl extends SuggestAnswerImpl implements SuggestDispatcherAnswer {
  @Override
  public SuggestPrefixHandler getSuggestPrefixHandler() {
    return suggestPrefixHandler;
  }

  @Override
  public void setSuggestPrefixHandler(final SuggestPrefixHandler suggestPrefixHandler) {
    this.suggestPrefixHandler = suggestPrefixHandler;
  }

  @Override
  public SuggestPrefixHandlerAnswer getSuggestPrefixHandlerAnswer() {
    return suggestPrefixHandlerAnswer;
  }

  @Override
  public void setSuggestPrefixHandlerAnswer(final SuggestPrefixHandlerAnswer suggestPrefixHandlerAnswer) {
    this.suggestPrefixHandlerAnswer = suggestPrefixHandlerAnswer;
  }

  /**
   * Null until setSuggestPrefixHandler is called, as is the handler answer below, so callers
   * reading either getter must handle null.
   */
  private SuggestPrefixHandler suggestPrefixHandler = null;
  private SuggestPrefixHandlerAnswer suggestPrefixHandlerAnswer = null;
}
