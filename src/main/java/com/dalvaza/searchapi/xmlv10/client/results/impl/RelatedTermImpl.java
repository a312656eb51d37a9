package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.RelatedTerm;
import com.dalvaza.searchapi.xmlv10.client.Topic;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link RelatedTerm} interface. Related terms sort by descending count, then
 * by id, so Merger can merge the lists of several answers sorted that way.
 */
public class RelatedTermImpl implements RelatedTerm, Comparable<RelatedTerm>, Serializable {
    private static final long serialVersionUID = 3374937946451626218L;

    private String id;
    private String zapId;
    private String title;
    private int count;
    private long score;
    private Topic.State state;
    /**
     * Filled by the parsers with the raw attributes of the term.
     */
    private Map<String, String> infos = new HashMap<String, String>();

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getZapId() {
        return zapId;
    }

    public void setZapId(String zapId) {
        this.zapId = zapId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    @Override
    public Topic.State getState() {
        return state;
    }

    public void setState(Topic.State state) {
        this.state = state;
    }

    @Override
    public Map<String, String> getInfos() {
        return infos;
    }

    /**
     * A related term is a leaf, so it takes no child.
     */
    @Override
    public void appendChild(CategoryTreeItem child) {
        throw new IllegalStateException("A related term has no children");
    }

    @Override
    public int compareTo(RelatedTerm o) {
        int c = Integer.compare(o.getCount(), count);
        if (c != 0 || id == null || o.getId() == null) {
            return c;
        }
        return id.compareTo(o.getId());
    }
}
