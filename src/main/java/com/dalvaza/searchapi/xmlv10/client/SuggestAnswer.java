package com.dalvaza.searchapi.xmlv10.client;

import java.util.List;

/**
 * The answer of suggest services: their entries, in the server's order.
 */
public interface SuggestAnswer {
  public List<SuggestEntry> getSuggestEntry();
}
