package com.dalvaza.searchapi.xmlv10.client;

import java.util.List;

/**
 * What a prefix handler answered: the region of the query it handled and its entries.
 */
public interface SuggestPrefixHandlerAnswer {
  /**
   * @return the offset in the query where the handled region starts
   */
  public Long getStartRegion();

  public void setStartRegion(long startRegion);

  /**
   * @return the offset in the query where the handled region ends
   */
  public Long getEndRegion();

  public void setEndRegion(long endRegion);

  public List<SuggestPrefixHandlerEntry> getSuggestPrefixHandlerEntry();

  public void setSuggestPrefixHandlerEntry(List<SuggestPrefixHandlerEntry> suggestPrefixHandlerEntry);
}
