/*
 * Holds one hit's values for the XML parser to set one by one and for callers to read through the
 * Hit interface. The typed fields and the infos map are filled separately, since no setter writes
 * into infos. Metas and category groups are looked up by name in their maps.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Hit;
import com.dalvaza.searchapi.xmlv10.client.Meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A hit read from an XML answer. The parser fills the maps returned by getInfos, getMetaMap and
 * getCategoryGroupMap, which are the hit's own; metas and groups keep the answer's order.
 * Hits sort best score first, the order of the answers, so Merger can merge them.
 */
public class HitImpl implements Hit, Serializable, Comparable<Hit> {
    private static final long serialVersionUID = 1785373935451276383L;

    /**
     * Each setter stores only its own field; none of them adds the matching key to infos.
     */
    private String url;
    private String source;
    private String buildGroup;
    private long score;
    private long did;
    private int slice;
    private int collapsed;
    /**
     * The attributes of the Hit element, raw, and its HitInfo pairs.
     */
    private Map<String, String> infos = new HashMap<String, String>();
    /**
     * The name is the key, so a second meta put under the same name replaces the first.
     * LinkedHashMap keeps the first one's place in the order.
     */
    private Map<String, MetaImpl> metaMap = new LinkedHashMap<String, MetaImpl>();
    private Map<String, CategoryGroupImpl> categoryGroupMap = new LinkedHashMap<String, CategoryGroupImpl>();

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getBuildGroup() {
        return buildGroup;
    }

    public void setBuildGroup(String buildGroup) {
        this.buildGroup = buildGroup;
    }

    @Override
    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    @Override
    public long getDid() {
        return did;
    }

    public void setDid(long did) {
        this.did = did;
    }

    @Override
    public int getSlice() {
        return slice;
    }

    public void setSlice(int slice) {
        this.slice = slice;
    }

    @Override
    public int getCollapsedHits() {
        return collapsed;
    }

    public void setCollapsed(int collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public Map<String, String> getInfos() {
        // Returns the live map, so a caller's changes alter this hit's infos.
        return infos;
    }

    @Override
    public String getInfo(String key) {
        return infos.get(key);
    }

    @Override
    public Meta getMeta(String name) {
        return metaMap.get(name);
    }

    @Override
    public Collection<Meta> getMetas() {
        // The list is a fresh copy, so changing it leaves metaMap as it is. The MetaImpl objects
        // in it are still this hit's own.
        return new ArrayList<Meta>(metaMap.values());
    }

    public Map<String, MetaImpl> getMetaMap() {
        return metaMap;
    }

    @Override
    public CategoryGroup getCategoryGroup(String name) {
        return categoryGroupMap.get(name);
    }

    @Override
    public Collection<CategoryGroup> getCategoryGroups() {
        return new ArrayList<CategoryGroup>(categoryGroupMap.values());
    }

    public Map<String, CategoryGroupImpl> getCategoryGroupMap() {
        return categoryGroupMap;
    }

    /**
     * Higher scores first.
     */
    @Override
    public int compareTo(Hit o) {
        // The arguments are swapped to sort in descending order. For a hit scored 5 compared with
        // one scored 9, Long.compare(9, 5) is positive, so the 5 sorts after the 9. Long.compare
        // cannot overflow, as subtracting the scores could.
        return Long.compare(o.getScore(), score);
    }
}
