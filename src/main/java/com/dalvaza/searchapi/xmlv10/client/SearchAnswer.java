package com.dalvaza.searchapi.xmlv10.client;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Hits are read either as a list or once through the iterator. After the iterator has been used,
 * getHits throws.
 */
public interface SearchAnswer {
  /**
  * @return a map of infos relative to the answers
  */
  public Map<String,String> getInfos();
  
  /**
  * @return Search context to use if you wish to filter your queries in the associated context.
  */
  public String getSearchContext();
  
  /**
  * @return the start index, 1-based.
  */
  public int getStartIndex();
  
  /**
   * @return the number of results returned by the answer
   */
  public int getNHits();
  
  /**
   * @return the total number of results for this request, MAY NOT BE EXACT, IT DEPENDS ON THE SEARCH ENGINE
   */
  public int getNMatches();
  
  /**
   * @return get the stats provided by search-api on request
   */
  public Map<String,String> getStats();
  
  /**
  * @return A read-only list of the slices that have information annotating them.
  */
  public List<SliceInfo> getSlicesInfo();

  /**
   * @return the times reported by the answer.
   * @deprecated use {@link #getStats()} instead
   */
  @Deprecated
  public Map<String,Long> getTimes();

  /**
   * Gets the results list as a list. With large responses, this can cause memory pressure. Using the results iterator
   * is advised when streaming over a large set. Throws if iterator() was called before.
   * Impacted by order modifiers (e.g. before, after)
   */
  public List<Hit> getHits();
  
  /**
  * Returns an iterator over the results. Can be read only once, and call to getHits() after iterator() is
  * called throw an IllegalStateException
   * Impacted by order modifiers (e.g. before, after)
  */
  public Iterator<Hit> getHitsIterator();
  
  /** 
    * Returns the top list of spell suggestion for this answer.
    */
  public List<SpellCheckSuggestion> getSpellCheckSuggestions();

  /** 
   * Returns the list of stopped words in the origin query.
   */
  public List<String> getStoppedWords();

  /**
   * Returns the top list of categories for this answer.
   */
  public List<RelatedTerm> getRelatedTerms();
  
  /** 
   * Return the full description of category groups.
   **/
  public Collection<CategoryGroup> getCategoryGroups();

  /**
   * Single-group lookup alongside getCategoryGroups(), selected by the cluster argument.
   */
  public CategoryGroup getCategoryGroup(String cluster);
}
