/*
 * Presents a single enum facet from a hit answer as a category group that holds exactly one
 * category. That category is a HitCategory built on each getCategories call from the facet's
 * relPath, title and state, with this group as its parent. Tree iteration, aggregation functions
 * and facet views are not supported and throw IllegalStateException, while counts, refinability,
 * policy and type return fixed values.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.HitCategory;
import com.dalvaza.search.internal.answer.HitEnumFacet;
import com.dalvaza.searchapi.client.results.Hierarchical2DFacet;
import com.dalvaza.searchapi.client.results.MultiDimensionFacet;
import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroupInfo;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EnumFacetGroupImpl implements CategoryGroup, Serializable {
    private static final long serialVersionUID = 1054941309232660335L;

    public EnumFacetGroupImpl(HitEnumFacet facet) {
        fleaHitEnumFacet = facet;
    }

    @Override
    public String getName() {
        return fleaHitEnumFacet.name;
    }

    @Override
    public String getRoot() {
        return fleaHitEnumFacet.virtualRoot;
    }

    @Override
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<Category>();
        // A new category object is built on every call, so changes to one returned category are
        // not seen by the next call; its group is this facet, so its path starts at virtualRoot.
        categories.add(new CategoryImpl(this,
            new HitCategory()
                .withRelPath(fleaHitEnumFacet.relPath)
                .withTitle(fleaHitEnumFacet.title)
                .withState(fleaHitEnumFacet.state)
        ));
        return categories;
    }
    /**
     * Every iteration method throws the unchecked IllegalStateException, so callers must check the
     * group type before walking it.
     */
    @Override
    public Iterable<Category> getCategoryTree() {
        throw new IllegalStateException("No iteration for enum facets");
    }

    @Override
    public Iterator<Category> categoryTreeIterator() {
        throw new IllegalStateException("No iteration for enum facets");
    }

    @Override
    public Iterable<Category> getLeafCategories() {
        throw new IllegalStateException("No iteration for enum facets");
    }

    @Override
    public Iterator<Category> leafCategoriesIterator() {
        throw new IllegalStateException("No iteration for enum facets");
    }

    @Override
    public List<AggregationFunction> getAggregationFunctions() {
        throw new IllegalStateException("No aggregation values for enum facets");
    }

    /**
     * Enum facets carry no counts, so both counts are 0.
     */
    @Override
    public Long getCount() {
        return 0L;
    }

    @Override
    public Long getGlobalCount() {
        return 0L;
    }

    /**
     * Even the methods that declare SearchClientException throw IllegalStateException, so catching
     * only the declared exception does not cover enum facets.
     */
    @Override
    public long getLongAggregationValue(String id) throws SearchClientException {
        throw new IllegalStateException("No aggregation values for enum facets");
    }

    @Override
    public long getLongAggregationValue(int idx) throws SearchClientException {
        throw new IllegalStateException("No aggregation values for enum facets");
    }

    @Override
    public double getDoubleAggregationValue(String id) throws SearchClientException {
        throw new IllegalStateException("No aggregation values for enum facets");
    }

    @Override
    public double getDoubleAggregationValue(int idx) throws SearchClientException {
        throw new IllegalStateException("No aggregation values for enum facets");
    }

    /**
     * Always refinable, with a fixed exclusive policy and enum type.
     */
    @Override
    public boolean isRefinable() {
    	return true;
    }

	@Override
    public Hierarchical2DFacet asHierarchical2DFacet() throws IllegalStateException {
    	throw new IllegalStateException("asHierarchical2DFacet() cannot be called for EnumFacet Category groups.");
	}

	@Override
    public MultiDimensionFacet asMultiDimensionFacet() throws IllegalStateException {
    	throw new IllegalStateException("asMultiDimensionFacet() cannot be called for EnumFacet Category groups.");
	}
	
    @Override
    public Object additionalFacetData() {
    	return null;
    }

	@Override
	public String getRefinementPolicy() {
		return "exclusive";
	}

    @Override
	public String getType() {
        return "enum";
    }
	
	/**
	 * Returns the shared immutable empty list, so adding to it throws
	 * UnsupportedOperationException.
	 */
	@Override
	public List<CategoryGroupInfo> getCategoryGroupInfos() {
		return Collections.emptyList();
	}

	/**
	 * Public; set by the constructor and read by getName, getRoot and getCategories.
	 */
	public HitEnumFacet fleaHitEnumFacet = null;
}
