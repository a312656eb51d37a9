package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryTreeItem;

/**
 * Something the user can refine a search on: a category or a related term.
 */
public interface Topic {
  /**
   * @return whether the topic is shown, refined on or excluded by the query; null when unknown
   */
  public State getState();

  /**
   * @return the number of hits of the topic
   */
  public int getCount();

  public long getScore();

  /**
   * @return the id of the topic in the query language
   */
  public String getZapId();

  /**
   * Attaches a child node below this topic. Only categories have children: a related term throws
   * IllegalStateException.
   */
  public void appendChild(CategoryTreeItem child);

  /**
   * State codes 0, 1 and 2 of the answers, in that order.
   */
  public static enum State {
    DISPLAYED, REFINED, EXCLUDED
  }
}
