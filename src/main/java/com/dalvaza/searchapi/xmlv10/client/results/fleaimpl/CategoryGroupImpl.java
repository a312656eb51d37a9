/*
 * Adapts a facet group from a search answer to the client CategoryGroup interface, backed by
 * either a hit category group or a synthesis category group; each constructor fills one of them
 * and leaves the other null. Most getters use the hit side when it is set and otherwise fall back
 * to the synthesis side, so one of the two must be present. Top-level categories are wrapped as
 * CategoryImpl with this group as parent, and tree walks are handed to CategoryIterator and
 * CategoryLeafIterator, which start from this group. Aggregation functions are built once and
 * cached, and their list positions index the synthesis group's long and double value arrays.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.HitCategory;
import com.dalvaza.search.internal.answer.HitCategoryGroup;
import com.dalvaza.search.internal.answer.SynthesisAggregationFunction;
import com.dalvaza.search.internal.answer.SynthesisCategory;
import com.dalvaza.search.internal.answer.SynthesisCategoryGroup;
import com.dalvaza.search.internal.answer.SynthesisCategoryGroupInfo;
import com.dalvaza.search.v30.Facet;
import com.dalvaza.searchapi.client.results.Hierarchical2DFacet;
import com.dalvaza.searchapi.client.results.Hierarchical2DFacetImpl;
import com.dalvaza.searchapi.client.results.MultiDimensionFacet;
import com.dalvaza.searchapi.client.results.MultiDimensionFacetImpl;
import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroupInfo;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryIterator;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryLeafIterator;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryTreeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryGroupImpl implements CategoryGroup, CategoryTreeItem, Serializable {
    private static final long serialVersionUID = -5821297743080358942L;

    public CategoryGroupImpl(HitCategoryGroup group) {
        fleaHitCategoryGroup = group;
    }

    public CategoryGroupImpl(SynthesisCategoryGroup group) {
        fleaSynthesisCategoryGroup = group;
    }

    @Override
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<Category>();
        // Hit groups hold their children in a list; a fresh wrapper list is built on every call,
        // so additions to the returned list are not kept.
        if (fleaHitCategoryGroup != null) {
            for (HitCategory category : fleaHitCategoryGroup.children) {
                categories.add(new CategoryImpl(this, category));
            }
        } else if (fleaSynthesisCategoryGroup != null) {
            // Synthesis groups chain categories as a linked list: start at firstCategory and
            // follow nextSibling until null; an empty group yields an empty list.
            SynthesisCategory category = fleaSynthesisCategoryGroup.firstCategory; 
            while (category != null) {
                categories.add(new CategoryImpl(this, category));
                category = category.nextSibling;
            }
        }
        return categories;
    }

    /**
     * Hit groups are named by name, synthesis groups by id.
     */
    @Override
    public String getName() {
        return (fleaHitCategoryGroup != null) ? fleaHitCategoryGroup.name
            : fleaSynthesisCategoryGroup.id;
    }

    @Override
    public void appendChild(CategoryTreeItem child) {
        // Only CategoryImpl children are handled; any other tree item is ignored.
        if (child instanceof CategoryImpl) {
            ((CategoryImpl)child).parentGroup = this;
            ((CategoryImpl)child).getCategories().add((Category)child);
        }
    }

    @Override
    public void setParent(CategoryTreeItem parent) {
        // do nothing.
    }

    /**
     * The group is the top of the category tree, so it reports itself as its own parent tree item.
     */
    @Override
    public CategoryTreeItem getParentTreeItem() {
        return this;
    }

    @Override
    public String getRoot() {
        return fleaHitCategoryGroup != null ? fleaHitCategoryGroup.root : fleaSynthesisCategoryGroup.root;
    }

    /**
     * Writes the root into whichever backing group is set, so getRoot and any category path not
     * yet cached see the new value; with neither group set the call does nothing.
     */
    public void setRoot(String root) {
        if (fleaHitCategoryGroup != null)
            fleaHitCategoryGroup.root = root;
        else if (fleaSynthesisCategoryGroup != null)
            fleaSynthesisCategoryGroup.root = root;
    }

    
    @Override
    public Iterable<Category> getCategoryTree() {
        if (fleaHitCategoryGroup != null || fleaSynthesisCategoryGroup != null) {
        }
        // Each iterator() call builds a new CategoryIterator from this group, so the returned
        // Iterable can be walked more than once.
        return new Iterable<Category>() {
            @Override
            public Iterator<Category> iterator() {
                return new CategoryIterator(CategoryGroupImpl.this);
            }
        };
    }

    @Override
    public Iterable<Category> getLeafCategories() {
        if (fleaHitCategoryGroup != null || fleaSynthesisCategoryGroup != null) {
        }
        return new Iterable<Category>() {
            @Override
            public Iterator<Category> iterator() {
                return new CategoryLeafIterator(CategoryGroupImpl.this);
            }
        };
    }

    @Override
    public Iterator<Category> categoryTreeIterator() {
        return getCategoryTree().iterator();
    }

    @Override
    public Iterator<Category> leafCategoriesIterator() {
        return getLeafCategories().iterator();
    }

    @Override
    public String toString() {
        String eol = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        // Output starts with a "root > name" line, then has one line per category in tree order.
        sb.append(getRoot()).append(" > ").append(getName()).append(eol);
        for (Category cat : getCategoryTree()) {
            // Depth counts from 1 for top-level categories, so a top-level category gets one tab
            // and its child two.
            for (int i = 0; i < cat.getDepthFromGroupRoot(); i++) {
                sb.append('\t');
            }
            sb.append(cat.toString());
            sb.append(eol);
        }
        return sb.toString();
    }

    @Override
    public List<AggregationFunction> getAggregationFunctions() {
        // Built on the first call and reused afterwards; later calls return the same list object.
        if (aggregationFunctions == null) {
            aggregationFunctions = new ArrayList<AggregationFunction>();
            // Hit groups and synthesis groups without functions both produce an empty list.
            if (fleaSynthesisCategoryGroup != null
            			&& fleaSynthesisCategoryGroup.aggregationFunctions != null) {
                // Numbers the functions 0, 1, 2 in list order; that number is the index into the
                // aggregation value arrays.
                int idx = 0;
                for (SynthesisAggregationFunction af : fleaSynthesisCategoryGroup.aggregationFunctions) {
                    aggregationFunctions.add(new AggregationFunctionImpl(this, idx, af));
                    ++idx;
                }
            }
        }
        return aggregationFunctions;
    }

    /**
     * Hit groups carry no counts and report 0 here and in getGlobalCount.
     */
    @Override
    public Long getCount() {
        return fleaHitCategoryGroup != null ? 0L : fleaSynthesisCategoryGroup.count;
    }

    @Override
    public Long getGlobalCount() {
        return fleaHitCategoryGroup != null ? 0L : fleaSynthesisCategoryGroup.glob;
    }
    @Override
    public long getLongAggregationValue(String id) throws SearchClientException {
        int idx = 0;
        // Finds the position of the function with this id and reads the value at that position;
        // for example, with functions [sum, avg], id avg gives index 1. An unknown id throws
        // SearchClientException.
        for (AggregationFunction af : getAggregationFunctions()) {
            if (af.getId().equals(id)) {
                return getLongAggregationValue(idx);
            }
            ++idx;
        }
        throw new SearchClientException("Aggregation function '" + id + "' not found");
    }

    @Override
    public long getLongAggregationValue(int idx) throws SearchClientException {
        // Only indexes inside the long value array are accepted; a negative or too-large index
        // throws SearchClientException instead of an array error.
        if (idx >= 0 && idx < fleaSynthesisCategoryGroup.longAggregationValues.length) {
            return fleaSynthesisCategoryGroup.longAggregationValues[idx];
        }
        throw new SearchClientException("No aggregation value for index=" + idx);
    }
    
    @Override
    public double getDoubleAggregationValue(String id) throws SearchClientException {
        int idx = 0;
        for (AggregationFunction af : getAggregationFunctions()) {
            if (af.getId().equals(id)) {
                return getDoubleAggregationValue(idx);
            }
            ++idx;
        }
        throw new SearchClientException("Aggregation function '" + id + "' not found");
    }
    @Override
    public double getDoubleAggregationValue(int idx) throws SearchClientException {
        if (idx >= 0 && idx < fleaSynthesisCategoryGroup.doubleAggregationValues.length) {
            return fleaSynthesisCategoryGroup.doubleAggregationValues[idx];
        }
        throw new SearchClientException("No aggregation value for index=" + idx);
    }

    @Override
    public boolean isRefinable() {
        return fleaHitCategoryGroup != null ? fleaHitCategoryGroup.refinable : fleaSynthesisCategoryGroup.refinable;
    }

    /**
     * Only synthesis groups can be viewed as a two-dimensional hierarchical facet; hit groups
     * throw IllegalStateException.
     */
    @Override
    public Hierarchical2DFacet asHierarchical2DFacet() throws IllegalStateException {
    	if (fleaHitCategoryGroup != null) {
    		throw new IllegalStateException("asHierarchical2DFacet() cannot be called for Hit Category groups.");
    	} else {
    		return new Hierarchical2DFacetImpl(this, fleaSynthesisCategoryGroup);
    	}
    }
    
    @Override
    public MultiDimensionFacet asMultiDimensionFacet() throws IllegalStateException {
    	if (fleaHitCategoryGroup != null) {
    		throw new IllegalStateException("asMultiDimensionFacet() cannot be called for Hit Category groups.");
    	}
        // The multidimensional facet receives the group id and its multidimensional data.
        return new MultiDimensionFacetImpl(fleaSynthesisCategoryGroup.id, fleaSynthesisCategoryGroup.multidimData);
    }
    
    /**
     * Returns the backing synthesis group itself, but only when it has multidimensional data; hit
     * groups and groups without that data give null.
     */
    @Override
    public Object additionalFacetData() {
    	if (fleaHitCategoryGroup == null && fleaSynthesisCategoryGroup.multidimData != null) {
    		return fleaSynthesisCategoryGroup;
    	} else
    		return null;
    }
    


    /**
     * Maps a numeric id to the enum constant at that ordinal and returns its name; an id outside
     * the enum's range throws ArrayIndexOutOfBoundsException. type works the same way.
     */
    public static String refinementPolicy(int refinementPolicyId) {
        return Facet.RefinementPolicy.values()[refinementPolicyId].toString();
    }

    public static String type(int typeId) {
        return Facet.Type.values()[typeId].toString();
    }
    
    /**
     * Hit groups have no policy and return null; getType does the same.
     */
    @Override
	public String getRefinementPolicy() {
        return fleaSynthesisCategoryGroup == null ? null : refinementPolicy(fleaSynthesisCategoryGroup.refinementPolicy); 
    }
   
    @Override
	public String getType() {
        return fleaSynthesisCategoryGroup == null  ? null : type(fleaSynthesisCategoryGroup.type);
    }

    /**
     * Public and mutable; each constructor sets one of the two backing groups.
     */
    public HitCategoryGroup fleaHitCategoryGroup = null;
    public SynthesisCategoryGroup fleaSynthesisCategoryGroup = null;
    private List<AggregationFunction> aggregationFunctions;

	@Override
	public List<CategoryGroupInfo> getCategoryGroupInfos() {
		List<CategoryGroupInfo> infos = new ArrayList<>();
		if (fleaSynthesisCategoryGroup != null) {
			// Copies each key/value info of a synthesis group; hit groups give an empty list.
			for (SynthesisCategoryGroupInfo ci : fleaSynthesisCategoryGroup.infos) {
				infos.add(new CategoryGroupInfo(ci.key,ci.value));
			}
		}
		return infos;
	}
}
