package com.dalvaza.searchapi.xmlv10.client;

import java.util.List;

/**
 * A suggestion: the suggested entry, how well it matches the query and where it comes from.
 */
public interface SuggestEntry {
  public String getEntry();

  public int getScore();

  /**
   * @return the edit distance between the query and the entry
   */
  public int getDistance();

  /**
   * @return the suggest service the entry comes from
   */
  public String getSource();

  /**
   * @return the offset in the entry of the part that matches the query
   */
  public int getMatchOffset();

  /**
   * @return the length of the part of the entry that matches the query
   */
  public int getMatchLength();

  public List<SuggestEntryExtraInformation> getSuggestEntryExtraInformation();
}
