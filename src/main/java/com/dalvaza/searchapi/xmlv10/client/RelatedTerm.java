package com.dalvaza.searchapi.xmlv10.client;

import java.util.Map;

/**
 * A term related to the query of a search answer.
 */
public interface RelatedTerm extends Topic {
  /**
   * @return the title of the related term
   */
  String getTitle();

  /**
   * @return the id of the related term, i.e. the exact string entry to add at the end of the query.
   */
  public String getId();

  /**
   * @return the full infos of the Related Term, as a map.
   */
  Map<String, String> getInfos();
}
