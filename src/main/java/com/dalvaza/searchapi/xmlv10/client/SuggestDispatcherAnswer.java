package com.dalvaza.searchapi.xmlv10.client;

/**
 * The answer of a suggest dispatcher: its entries, plus the prefix handler that matched the query
 * and that handler's answer. Both are null when the server gave none.
 */
public interface SuggestDispatcherAnswer extends SuggestAnswer {
  public SuggestPrefixHandler getSuggestPrefixHandler();

  public void setSuggestPrefixHandler(SuggestPrefixHandler suggestPrefixHandler);

  public SuggestPrefixHandlerAnswer getSuggestPrefixHandlerAnswer();

  public void setSuggestPrefixHandlerAnswer(SuggestPrefixHandlerAnswer suggestPrefixHandlerAnswer);
}
