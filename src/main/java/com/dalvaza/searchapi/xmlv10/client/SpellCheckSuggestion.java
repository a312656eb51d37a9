package com.dalvaza.searchapi.xmlv10.client;

import java.util.List;

/**
 * A corrected form of the query, with the corrections of its substrings.
 */
public interface SpellCheckSuggestion {
  /**
   * @return the corrected query
   */
  public String getSuggestedText();

  /**
   * @return the number of hits of the corrected query
   */
  public long getNhits();

  /**
   * Same list as {@link #getSubstrings()}.
   */
  public List<SpellCheckSubStringSuggestion> getSubStringSuggestion();

  public List<SpellCheckSubStringSuggestion> getSubstrings();

  /**
   * The correction of the part of the query at offset, of the given length.
   */
  public static interface SpellCheckSubStringSuggestion {
    public int getOffset();

    public int getLength();

    public String getStr();
  }
}
