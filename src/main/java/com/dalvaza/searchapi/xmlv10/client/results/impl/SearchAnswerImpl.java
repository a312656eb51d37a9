/*
 * Holds one search answer as mutable state: the scalar counters go through setters, and callers
 * fill the lists and maps in place through their getters, because every collection getter except
 * getStats and getCategoryGroups returns the live field. Category groups are keyed by id in an
 * insertion-ordered map, so getCategoryGroups lists them in the order they were put and
 * getCategoryGroup finds one by that key. Times are stored once as Long values and shown two ways:
 * raw through getTimes and as text through getStats.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Hit;
import com.dalvaza.searchapi.xmlv10.client.RelatedTerm;
import com.dalvaza.searchapi.xmlv10.client.SearchAnswer;
import com.dalvaza.searchapi.xmlv10.client.SliceInfo;
import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer read from XML by {@link SearchAnswerSaxParser}. The getters of the collections return
 * the answer's own ones, which the parser fills. Every hit is in memory, so getHits keeps working
 * after getHitsIterator.
 */
public class SearchAnswerImpl implements SearchAnswer, Serializable {
    private static final long serialVersionUID = 8155893164617012569L;

    private String searchContext;
    private int startIndex;
    private int nHits;
    private int nMatches;
    /**
     * The attributes of the Answer and AnswerInfos elements, raw.
     */
    private Map<String, String> infos = new HashMap<String, String>();
    private Map<String, Long> times = new HashMap<String, Long>();
    private List<SliceInfo> slicesInfo = new ArrayList<SliceInfo>();
    private List<Hit> hits = new ArrayList<Hit>();
    private List<SpellCheckSuggestion> spellCheckSuggestions = new ArrayList<SpellCheckSuggestion>();
    private List<String> stoppedWords = new ArrayList<String>();
    private List<RelatedTerm> relatedTerms = new ArrayList<RelatedTerm>();
    /**
     * LinkedHashMap keeps insertion order, and getCategoryGroups passes that order on. Putting a
     * second group under an existing id replaces the group but keeps the id's first position.
     */
    private Map<String, CategoryGroupImpl> categoryGroupMap = new LinkedHashMap<String, CategoryGroupImpl>();

    @Override
    public Map<String, String> getInfos() {
        return infos;
    }

    @Override
    public String getSearchContext() {
        return searchContext;
    }

    public void setSearchContext(String searchContext) {
        this.searchContext = searchContext;
    }

    @Override
    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public int getNHits() {
        return nHits;
    }

    public void setNHits(int nHits) {
        this.nHits = nHits;
    }

    @Override
    public int getNMatches() {
        return nMatches;
    }

    public void setNMatches(int nMatches) {
        this.nMatches = nMatches;
    }

    /**
     * The times of the answer (Time attributes and slice times), as text.
     */
    @Override
    public Map<String, String> getStats() {
        // Each call builds a new map, so edits to it never reach times. For example, an entry with
        // value 12L becomes the text "12", and a null value becomes the text "null" through
        // String.valueOf(Object).
        Map<String, String> stats = new HashMap<String, String>();
        for (Map.Entry<String, Long> e : times.entrySet()) {
            stats.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return stats;
    }

    @Override
    public List<SliceInfo> getSlicesInfo() {
        return slicesInfo;
    }

    @Deprecated
    @Override
    public Map<String, Long> getTimes() {
        return times;
    }

    @Override
    public List<Hit> getHits() {
        return hits;
    }

    @Override
    public Iterator<Hit> getHitsIterator() {
        // Walks the same in-memory list, so a remove through this iterator also removes the hit
        // from the list that getHits returns.
        return hits.iterator();
    }

    @Override
    public List<SpellCheckSuggestion> getSpellCheckSuggestions() {
        return spellCheckSuggestions;
    }

    @Override
    public List<String> getStoppedWords() {
        return stoppedWords;
    }

    @Override
    public List<RelatedTerm> getRelatedTerms() {
        return relatedTerms;
    }

    @Override
    public Collection<CategoryGroup> getCategoryGroups() {
        // Copies the values, so adding to or removing from the result leaves the map unchanged,
        // but the group objects themselves are shared.
        return new ArrayList<CategoryGroup>(categoryGroupMap.values());
    }

    /**
     * @return the group of that id, null when the answer has none
     */
    @Override
    public CategoryGroup getCategoryGroup(String cluster) {
        return categoryGroupMap.get(cluster);
    }

    /**
     * The live map through which groups are added by id; both category group getters above read
     * from it.
     */
    public Map<String, CategoryGroupImpl> getCategoryGroupMap() {
        return categoryGroupMap;
    }
}
