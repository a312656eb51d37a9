/*
 * Holds one spell-check suggestion as plain mutable data: the suggested text, a hit count, and a
 * list of substring suggestions, each with an offset, a length and a text. Values come in through
 * the setters and go out through the interface getters.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpellCheckSuggestionImpl implements SpellCheckSuggestion, Serializable {
  /**
   * A non-static inner class, so each instance is tied to an enclosing SpellCheckSuggestionImpl
   * and is created through one, e.g. outer.new SpellCheckSubStringSuggestionImpl().
   */
  public class SpellCheckSubStringSuggestionImpl implements SpellCheckSubStringSuggestion {
    @Override
    public int getOffset() {
      return offset;
    }

    @Override
    public int getLength() {
      return length;
    }

    @Override
    public String getStr() {
      return text;
    }

    public void setOffset(final int offset) {
      this.offset = offset;
    }

    public void setLength(final int length) {
      this.length = length;
    }

    public void setStr(final String text) {
      this.text = text;
    }

    private int offset;
    private int length;
    private String text;
  }

  @Override
  public String getSuggestedText() {
    return suggestedText;
  }

  public void setSuggestedText(final String suggestedText) {
    this.suggestedText = suggestedText;
  }

  @Override
  public long getNhits() {
    return nhits;
  }

  public void setNhits(final long nhits) {
    this.nhits = nhits;
  }

  @Override
  public List<SpellCheckSubStringSuggestion> getSubStringSuggestion() {
    // Returns the same list object as getSubstrings, so both getters see the same entries.
    return getSubstrings();
  }

  public void setSubstrings(final List<SpellCheckSubStringSuggestion> substrings) {
    this.substrings = substrings;
  }

  @Override
  public List<SpellCheckSubStringSuggestion> getSubstrings() {
    return substrings;
  }

  private static final long serialVersionUID = 5251014015159576032L;

  private String suggestedText;
  private long nhits;
  /**
   * Starts as an empty list rather than null, so the getters return an empty list until
   * setSubstrings replaces it.
   */
  private List<SpellCheckSubStringSuggestion> substrings = new ArrayList<SpellCheckSubStringSuggestion>();
}
