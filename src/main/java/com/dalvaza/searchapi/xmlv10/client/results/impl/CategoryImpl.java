/*
 * Represents one node of a category tree: identifiers, path, title, state, count, score, child
 * categories and a key/value info map. appendChild links children both ways, while getParent
 * exposes only a parent that is itself a category. Top-level categories therefore report null from
 * getParent and reach their group through getParentTreeItem. Aggregation values are stored per
 * category but are indexed by the function list of parentGroup. setParentGroup must therefore be
 * called before any aggregation value is set or read by id.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;
import com.dalvaza.searchapi.xmlv10.client.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link Category} interface
 */
public class CategoryImpl implements Category, CategoryTreeItem, Serializable {
    private static final long serialVersionUID = -2533117556604154310L;

    /**
     * Tree parent, either another CategoryImpl or the owning CategoryGroupImpl; set by that
     * parent's appendChild.
     */
    private CategoryTreeItem parent;
    /**
     * Set separately from parent and used only to find the aggregation function list.
     */
    private CategoryGroupImpl parentGroup;
    private String id;
    private String zapId;
    private Topic.State state;
    private String path;
    private String title;
    private int count;
    private long score;
    private int depthFromGroupRoot;
    /**
     * Direct children only, kept in insertion order; the tree iterators descend through these.
     */
    private List<Category> categories = new ArrayList<Category>();
    private Map<String, String> infos = new HashMap<String, String>();
    private long[] longAggregationValues;
    private double[] doubleAggregationValues;

    @Override
    public Map<String,String> getInfos() {
        return infos;
    }

    @Override
    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public CategoryImpl getParent() {
        // Returns null for top-level categories, whose parent is the group, and for categories
        // never appended.
        if (parent instanceof CategoryImpl)
            return (CategoryImpl)parent;
        return null;
    }

    public void setParentGroup(CategoryGroupImpl parent) {
        parentGroup = parent;
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void appendChild(CategoryTreeItem child) {
        // Non-CategoryImpl children are not listed, but they still get this category as parent.
        if (child instanceof CategoryImpl)
            categories.add((CategoryImpl) child);
        child.setParent(this);
    }

    @Override
    public void setParent(CategoryTreeItem parent) {
        this.parent = parent;
    }

    @Override
    public CategoryTreeItem getParentTreeItem() {
        return this.parent;
    }

    @Override
    public Topic.State getState() {
        return state;
    }

    public void setState(Topic.State state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getDepthFromGroupRoot() {
        return depthFromGroupRoot;
    }

    /**
     * Stored as given, not computed from the parent chain; the group's toString indents by this
     * value.
     */
    public void setDepthFromGroupRoot(int value) {
        depthFromGroupRoot = value;
    }

    @Override
    public long getScore() {
        return score;
    }
    public void setScore(long score) {
        this.score = score;
    }

    public String getZapId() {
        return zapId;
    }

    public void setZapId(String id) {
        this.zapId = id;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Format is "path > title STATE(count: n score: s)"; state must be set, since toString is
        // called on it.
        sb.append(path).append(" > ").append(title).append(" ").append(state.toString());
        sb.append("(");
        sb.append("count: ").append(count);
        sb.append(" score: ").append(score);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Follows the same rules as in CategoryGroupImpl. The arrays are sized from the parent group's
     * function count on the first call. INT values are widened to double, FLOAT values are
     * truncated for the long slot, and an unknown id is ignored.
     */
    public void setAggregationValue(String id, long lv, double dv) {
        if (longAggregationValues == null
                || doubleAggregationValues == null) {
            longAggregationValues = new long[parentGroup.getAggregationFunctions().size()];
            doubleAggregationValues = new double[parentGroup.getAggregationFunctions().size()];
        }

        int idx = 0;
        for (AggregationFunction af :parentGroup.getAggregationFunctions()) {
            if (af.getId().equals(id)) {
                if (af.getValueType() == AggregationFunction.ValueType.INT) {
                    longAggregationValues[idx] = lv;
                    doubleAggregationValues[idx] = lv;
                } else {
                    longAggregationValues[idx] = (long) dv;
                    doubleAggregationValues[idx] = dv;
                }
                return;
            }
            idx ++;
        }
    }

    @Override
    public long getLongAggregationValue(int idx) throws SearchClientException {
        // Throws when nothing was ever set for this category or when idx is outside the array.
        if(longAggregationValues != null
                && idx >= 0
                && idx < longAggregationValues.length)
            return longAggregationValues[idx];
        throw new SearchClientException("No aggregation value for index=" + idx);
    }

    @Override
    public long getLongAggregationValue(String id) throws SearchClientException {
        // The position of id in the parent group's function list selects the slot, and the first
        // match wins.
        int idx = 0;
        for (AggregationFunction af : parentGroup.getAggregationFunctions()) {
            if (af.getId().equals(id)) {
                return getLongAggregationValue(idx);
            }
            idx++;
        }
        throw new SearchClientException("Aggregation function '" + id + "' not found");
    }

    @Override
    public double getDoubleAggregationValue(int idx) throws SearchClientException {
        if(doubleAggregationValues != null
                && idx >= 0
                && idx < doubleAggregationValues.length)
            return doubleAggregationValues[idx];
        throw new SearchClientException("No aggregation value for index=" + idx);
    }

    @Override
    public double getDoubleAggregationValue(String id) throws SearchClientException {
        int idx = 0;
        for (AggregationFunction af : parentGroup.getAggregationFunctions()) {
            if(af.getId().equals(id)) {
                return getDoubleAggregationValue(idx);
            }
            idx++;
        }
        throw new SearchClientException("Aggregation function '" + id + "' not found");
    }
}
