/*
 * Wraps one category of a search answer, backed by either a hit category or a synthesis category,
 * and links it into a tree through a parent group and a parent category. Top-level categories have
 * parentGroup set; nested hit categories have only parentCategory, while nested synthesis
 * categories also copy the parent's group, so the owning group is found by walking up. Children,
 * paths and the info map are resolved lazily and cached per instance. Ids are built from the group
 * name and a path that marks where the dimension changes between a category and its parent, and
 * aggregation lookups resolve ids through the group's function list.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.HitCategory;
import com.dalvaza.search.internal.answer.SynthesisCategory;
import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;
import com.dalvaza.searchapi.xmlv10.client.Topic;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryTreeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryImpl implements Category, Serializable {
    private static final long serialVersionUID = -2533117556604154310L;

    public CategoryImpl(CategoryGroup parent, HitCategory category) {
        this.parentGroup = parent;
        this.fleaHitCategory = category;
    }
    /**
     * parentGroup stays null here; getGroup reaches the group through the top-level ancestor.
     */
    public CategoryImpl(CategoryImpl parent, HitCategory category) {
        this.parentCategory = parent;
        this.fleaHitCategory = category;
    }

    public CategoryImpl(CategoryGroup parent, SynthesisCategory category) {
        this.parentGroup = parent;
        this.fleaSynthesisCategory = category;
    }

    public CategoryImpl(CategoryImpl parent, SynthesisCategory category) {
        // Inherits the parent's group so nested synthesis categories can reach it directly.
        this(parent.parentGroup, category);
        this.parentCategory = parent;
    }

    /**
     * 0 is displayed, 1 refined and 2 excluded; any other number gives null.
     */
    public static Topic.State getState(int state) {
    	switch (state) {
    		case 0:
    			return Topic.State.DISPLAYED;
    		case 1:
    			return Topic.State.REFINED;
    		case 2:
    			return Topic.State.EXCLUDED;
    	}
    	return null;    	
    }

    @Override
    public Map<String, String> getInfos() {
        // Built once on the first call, so later changes to the category are not reflected; the
        // state must map to a known value because its name is stored.
        if (infos == null) {
            infos = new HashMap<>();
            infos.put("id", getId());
            infos.put("zapId", getZapId());
            infos.put("state", getState().toString());
            infos.put("path", getPath());
            infos.put("title", getTitle());
            infos.put("count", String.valueOf(getCount()));
            infos.put("score", String.valueOf(getScore()));
            infos.put("depthFromGroupRoot", String.valueOf(getDepthFromGroupRoot()));
        }
        return infos;
    }

    @Override
    public List<Category> getCategories() {
        // Children are resolved once and cached, so appendChild can add to the same list later.
        if (resolvedChildren == null) {
            resolvedChildren = new ArrayList<Category>();
            if (fleaHitCategory != null) {
                for (HitCategory category : fleaHitCategory.children) {
                    resolvedChildren.add(new CategoryImpl(this, category));
                }
            } else if (fleaSynthesisCategory != null) {
                // Synthesis children form a linked list that starts at firstChild and continues
                // along nextSibling.
                SynthesisCategory category = fleaSynthesisCategory.firstChild;
                while (category != null) {
                    resolvedChildren.add(new CategoryImpl(this, category));
                    category = category.nextSibling;
                }
            }
        }
        return resolvedChildren;
    }

    /**
     * Prefixes the group name with f/; for example, group color and a top-level relPath red of
     * dimension 0 give f/color/red.
     */
    @Override
    public String getId() {
        return "f/" + getGroup().getName() + "/" + buildRefinementPath();
    }

    @Override
    public CategoryImpl getParent() {
        return parentCategory;
    }

    @Override
    public String getPath() {
        // Cached after the first call; a top-level path starts from the group root, so root r with
        // relPaths a then b gives r/a/b.
        if (resolvedPath == null) {
            if (parentCategory != null) {
                resolvedPath = parentCategory.getPath() + "/" + getRelPath();
            } else {
                resolvedPath = parentGroup.getRoot() + "/" + getRelPath();
            }
        }
        return resolvedPath;
    }

    protected CategoryGroup getGroup() {
        CategoryImpl c = this;
        // Walks up parent categories until one has a group set; top-level categories always have
        // one.
        while (c.parentGroup == null) {
            c = c.parentCategory;
        }
        return c.parentGroup;
    }

    /**
     * Same as getPath but without the group root, and not cached.
     */
    protected String getPathFromGroupRoot() {
        if (parentCategory != null) {
            return parentCategory.getPathFromGroupRoot() + "/" + getRelPath();
        } else {
            return getRelPath();
        }
    }
    protected String getRelPath() {
        if (fleaHitCategory != null) {
            return fleaHitCategory.relPath;
        } else {
            return fleaSynthesisCategory.relPath;
        }
    }
    /**
     * Falls back to relPath when the title is null or empty.
     */
    @Override
    public String getTitle() {
        if (fleaHitCategory != null) {
            if (fleaHitCategory.title != null && fleaHitCategory.title.length() > 0) {
                return fleaHitCategory.title;
            }
            return fleaHitCategory.relPath;
        } else {
            if (fleaSynthesisCategory.title != null && fleaSynthesisCategory.title.length() > 0) {
                return fleaSynthesisCategory.title;
            }
            return fleaSynthesisCategory.relPath;
        }
    }
    /**
     * Only CategoryImpl children are handled; the child is re-parented here and added to the
     * cached children.
     */
    @Override
    public void appendChild(CategoryTreeItem child) {
        if (child instanceof CategoryImpl) {
            ((CategoryImpl)child).parentCategory = this;
            getCategories().add((Category)child);
        }
    }

    @Override
    public Topic.State getState() {
        return fleaHitCategory != null ? getState(fleaHitCategory.state) : getState(fleaSynthesisCategory.state);
    }

    /**
     * Hit categories carry no count and report 0; getScore does the same.
     */
    @Override
    public int getCount() {
    	if (fleaSynthesisCategory != null) {
    		return fleaSynthesisCategory.count;
    	}
    	return 0;
    }

    @Override
    public int getDepthFromGroupRoot() {
        // A top-level category has depth 1, and each ancestor adds one.
        int depth = 1;
        Category cat = this;
        while (cat.getParent() != null) {
            ++depth;
            cat = cat.getParent();
        }
        return depth;
    }

    @Override
    public long getScore() {
        return fleaHitCategory != null ? 0 : fleaSynthesisCategory.score;
    }

    @Override
    public String getZapId() {
        return getId();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getPath()).append(" > ").append(getTitle()).append(" ").append(getState().toString());
        sb.append("(");
        sb.append("count: ").append(getCount());
        sb.append(" score: ").append(getScore());
        sb.append(")");
        return sb.toString();
    }

    @Override
    public long getLongAggregationValue(String id) throws SearchClientException {
        int idx = 0;
        // The function's position in the group's list is the index into this category's value
        // arrays; an unknown id throws SearchClientException.
        for (AggregationFunction af : parentGroup.getAggregationFunctions()) {
            if (af.getId().equals(id)) {
                return getLongAggregationValue(idx);
            }
            ++idx;
        }
        throw new SearchClientException("Aggregation function '" + id + "' not found");
    }

    /**
     * Indexes outside the long value array throw SearchClientException.
     */
    @Override
    public long getLongAggregationValue(int idx) throws SearchClientException {
        if (idx >= 0 && idx < fleaSynthesisCategory.longAggregationValues.length) {
            return fleaSynthesisCategory.longAggregationValues[idx];
        }
        throw new SearchClientException("No aggregation value for index=" + idx);
    }
    
    @Override
    public double getDoubleAggregationValue(String id) throws SearchClientException {
        int idx = 0;
        for (AggregationFunction af : parentGroup.getAggregationFunctions()) {
            if (af.getId().equals(id)) {
                return getDoubleAggregationValue(idx);
            }
            ++idx;
        }
        throw new SearchClientException("Aggregation function '" + id + "' not found");
    }
    @Override
    public double getDoubleAggregationValue(int idx) throws SearchClientException {
        if (idx >= 0 && idx < fleaSynthesisCategory.doubleAggregationValues.length) {
            return fleaSynthesisCategory.doubleAggregationValues[idx];
        }
        throw new SearchClientException("No aggregation value for index=" + idx);
    }

    // Marks a change of dimension between a category and its parent in the path
    private String buildRefinementPath() {
        int dim = getDim();
        // Dimension 0, which every hit category has, uses the plain path from the group root.
        if (dim == 0) {
            return getPathFromGroupRoot();
        } else if (dim == Integer.MAX_VALUE || parentCategory.getDim() == dim || parentCategory.getDim() == Integer.MAX_VALUE) {
            // Equal dimensions, or Integer.MAX_VALUE on either side, are joined with a plain
            // slash.
            return parentCategory.buildRefinementPath() + "/" + getRelPath();
        } else {
            // Otherwise the marker goes between parent and child; for example, parent a of
            // dimension 0 and child b of dimension 1 give a/__dimension_switch__/b, and a
            // grandchild c of dimension 1 then adds /c.
            return parentCategory.buildRefinementPath() + "/__dimension_switch__/" + getRelPath();
        }
    }

    private int getDim() {
        return fleaHitCategory != null ? 0 : fleaSynthesisCategory.dimension;
    }

    private Map<String, String> infos;
    private List<Category> resolvedChildren = null;
    private String resolvedPath;
    /**
     * Package-private so CategoryGroupImpl.appendChild can set it.
     */
    CategoryGroup parentGroup;
    CategoryImpl parentCategory;

    private HitCategory fleaHitCategory;
    private SynthesisCategory fleaSynthesisCategory;
}
