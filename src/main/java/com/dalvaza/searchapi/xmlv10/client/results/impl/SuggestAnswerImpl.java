/*
 * Holds a mutable list of suggest entries that starts empty; the setter swaps in the caller's
 * list, and the getter hands back that same list.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SuggestAnswer;
import com.dalvaza.searchapi.xmlv10.client.SuggestEntry;

import java.util.ArrayList;
import java.util.List;

public class SuggestAnswerImpl implements SuggestAnswer {
  public List<SuggestEntry> getSuggestEntry() {
    return suggestEntry;
  }

  public void setSuggestEntry(final List<SuggestEntry> suggestEntry) {
    this.suggestEntry = suggestEntry;
  }

  private List<SuggestEntry> suggestEntry = new ArrayList<SuggestEntry>();
}
