/*
 * Serves as the root of a facet's category tree and holds its aggregation data. appendChild
 * attaches top-level categories, and getCategoryTree and getLeafCategories walk the tree lazily
 * with fresh iterators on each call. Aggregation functions are registered by index and must all be
 * present before the first setAggregationValue, because that call sizes the per-group value arrays
 * once from the function count. Optional serialized multidimensional data, set with
 * setMultidimSCGData, is deserialized on first use by asHierarchical2DFacet, asMultiDimensionFacet
 * or additionalFacetData and then cached. getType, getRefinementPolicy and getCategoryGroupInfos
 * read only that cache, so they return null or empty until one of those three has run.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.search.internal.answer.SynthesisCategoryGroup;
import com.dalvaza.search.internal.answer.SynthesisCategoryGroupInfo;
import com.dalvaza.searchapi.client.results.Hierarchical2DFacet;
import com.dalvaza.searchapi.client.results.Hierarchical2DFacetImpl;
import com.dalvaza.searchapi.client.results.MultiDimensionFacet;
import com.dalvaza.searchapi.client.results.MultiDimensionFacetImpl;
import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroupInfo;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Implementation of {@link CategoryGroup} interface
 */
public class CategoryGroupImpl implements CategoryGroup,CategoryTreeItem, Serializable {
    private static final long serialVersionUID = -5821297743080358942L;

    public CategoryGroupImpl() {
        categories = new ArrayList<Category>();
    }

    private String name;
    private String root;
    /**
     * Both counters start at 0 rather than null, so getCount and getGlobalCount return 0 when
     * never set.
     */
    private Long count = 0L;
    private Long glob = 0L;
    /**
     * Holds only direct children; deeper categories hang off each CategoryImpl.
     */
    private ArrayList<Category> categories;
    /**
     * Indexed by function idx; setSize can leave null slots below the highest index registered.
     */
    private Vector<AggregationFunction> aggregationFunctions;
    private long[] longAggregationValues;
    private double[] doubleAggregationValues;
    private boolean refinable;

    public void setAggregationFunction(
            int idx,
            String id,
            String functionName,
            String virtualExpr,
            int valueType) {
        // Created lazily; until then getAggregationFunctions returns a new empty list.
        if (aggregationFunctions == null) {
            aggregationFunctions = new Vector<AggregationFunction>();
        }

        // Grows the vector so idx is addressable, filling gaps with null. For example, registering
        // idx 2 first gives size 3 with slots 0 and 1 null. A later call with the same idx
        // replaces the earlier function.
        if (aggregationFunctions.size() <= idx) {
            aggregationFunctions.setSize(idx+1);
        }

        aggregationFunctions.set(
                idx,
                new AggregationFunctionImpl(
                        this, 
                        idx,
                        id,
                        functionName,
                        virtualExpr,
                        valueType));
    }

    @Override
    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }

    @Override
    public void appendChild(CategoryTreeItem child) {
        // Only CategoryImpl children join the top-level list, but every child gets this group as
        // its tree parent.
        if(child instanceof CategoryImpl)
            categories.add((CategoryImpl)child);
        child.setParent(this);
    }

    /**
     * The group is the tree root and keeps no parent.
     */
    @Override
    public void setParent(CategoryTreeItem parent) {
    }

    /**
     * Returns itself rather than null, marking the root of the tree.
     */
    @Override
    public CategoryTreeItem getParentTreeItem() {
        return this;
    }

    /**
     * Gets root id for this category's group
     * @return root id
     */
    @Override
    public String getRoot() {
        return root;
    }
    public void setRoot(String r) {
        root = r;
    }

    /**
     * Each iterator() call starts a fresh pre-order walk, so the returned Iterable can be looped
     * over repeatedly.
     */
    @Override
    public Iterable<Category> getCategoryTree() {
        return new Iterable<Category>() {
            @Override
            public Iterator<Category> iterator() {
                return new CategoryIterator(CategoryGroupImpl.this);
            }
        };
    }

    @Override
    public Iterable<Category> getLeafCategories() {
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

    /**
     * The first line is "root > name". Each category then follows on its own line in pre-order,
     * indented by one tab per level of getDepthFromGroupRoot.
     */
    public String toString() {
        String eol = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append(root).append(" > ").append(name).append(eol);
        for(Category cat : getCategoryTree()) {
            for(int i=0; i < cat.getDepthFromGroupRoot(); i++) {
                sb.append('\t');
            }
            sb.append(cat.toString());
            sb.append(eol);
        }
        return sb.toString();
    }

    /**
     * Returns a subList view backed by the Vector, so it reflects later registrations; with no
     * functions it returns a new empty list.
     */
    @Override
    public List<AggregationFunction> getAggregationFunctions() {
        return aggregationFunctions==null
        ?new ArrayList<AggregationFunction>()
        :aggregationFunctions.subList(0,aggregationFunctions.size());
    }

    public Long getCount() {
        return count;
    }
    public void setCount(Long count) {
        this.count = count;
    }
    public Long getGlobalCount() {
        return glob;
    }
    public void setGlob(Long glob) {
        this.glob = glob;
    }
    public boolean isRefinable() {
        return refinable;
    }
    public void setRefinable(boolean refinable) {
        this.refinable = refinable;
    }

    /**
     * The arrays are sized from the function count on the first call only, so functions registered
     * afterwards have no slot. Every slot up to the highest index must hold a function, because
     * getId is called on each.
     */
    public void setAggregationValue(String id, long lv, double dv) {
        if (longAggregationValues == null
                || doubleAggregationValues == null) {
            longAggregationValues = new long[getAggregationFunctions().size()];
            doubleAggregationValues = new double[getAggregationFunctions().size()];
        }

        // idx counts the position in the function list, which matches the index each
        // AggregationFunctionImpl was stored at; an id with no match is ignored without error.
        int idx = 0;
        for (AggregationFunction af :getAggregationFunctions()) {
            if (af.getId().equals(id)) {
                // Both arrays are kept filled. An INT value is widened to double, and a FLOAT
                // value is truncated toward zero for the long array, e.g. 2.7 becomes 2 and -2.7
                // becomes -2.
                if (af.getValueType() == AggregationFunction.ValueType.INT) {
                    longAggregationValues[idx] = lv;
                    doubleAggregationValues[idx] = lv;
                } else {
                    longAggregationValues[idx] = (long) dv;
                    doubleAggregationValues[idx] = dv;
                }
                // Stops at the first matching id, so a duplicate id later in the list never
                // receives a value.
                return;
            }
            idx ++;
        }
    }

    @Override
    public long getLongAggregationValue(int idx) throws SearchClientException {
        // Fails when no value was ever set as well as for an out-of-range index.
        if(longAggregationValues != null
                && idx >= 0
                && idx < longAggregationValues.length)
            return longAggregationValues[idx];
        throw new SearchClientException("No aggregation value for index=" + idx);
    }

    @Override
    public long getLongAggregationValue(String id) throws SearchClientException {
        // Maps id to a position by scanning the function list, then reuses the index lookup; an
        // unknown id throws rather than returning 0.
        int idx = 0;
        for (AggregationFunction af : getAggregationFunctions()) {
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
        for (AggregationFunction af : getAggregationFunctions()) {
            if(af.getId().equals(id)) {
                return getDoubleAggregationValue(idx);
            }
            idx++;
        }
        throw new SearchClientException("Aggregation function '" + id + "' not found");
    }


    @Override
    public Hierarchical2DFacet asHierarchical2DFacet() throws IllegalStateException {
        // Requires setMultidimSCGData to have supplied bytes beforehand.
        if (this.fleaSynthesisCategoryGroupData == null) {
            throw new IllegalStateException("asHierarchical2DFacet() cannot be called"
                    + " without a multi dimensional facet.");
        }
        // Deserializes once and caches the result; later calls, including the other facet views,
        // reuse the same object. An IOException is rethrown as IllegalStateException.
        if (this.fleaSynthesisCategoryGroup == null) {
            try {
                this.fleaSynthesisCategoryGroup =
                    SynthesisCategoryGroup.deserialize(this.fleaSynthesisCategoryGroupData);
            } catch(IOException ex) {
                throw new IllegalStateException(ex);
            }
        }

        return new Hierarchical2DFacetImpl(this, this.fleaSynthesisCategoryGroup);
    }

    @Override
    public MultiDimensionFacet asMultiDimensionFacet() throws IllegalStateException {
        if (this.fleaSynthesisCategoryGroupData == null) {
            throw new IllegalStateException("asMultiDimensionFacet() cannot be called"
                    + " without a multi dimensional facet.");
        }
        if (this.fleaSynthesisCategoryGroup == null) {
            try {
                this.fleaSynthesisCategoryGroup =
                    SynthesisCategoryGroup.deserialize(this.fleaSynthesisCategoryGroupData);
            } catch(IOException ex) {
                throw new IllegalStateException(ex);
            }
        }

        // Built from the cached group's id and multidimData only; this group's categories and
        // counts are not passed.
        return
            new MultiDimensionFacetImpl(
                    this.fleaSynthesisCategoryGroup.id,
                    this.fleaSynthesisCategoryGroup.multidimData
            );
    }

    /**
     * Call this before any facet view; once a deserialized object is cached, bytes set here later
     * are not read.
     */
    protected void setMultidimSCGData(byte[] fleaSCGData) {
        this.fleaSynthesisCategoryGroupData = fleaSCGData;
    }

    private byte [] fleaSynthesisCategoryGroupData = null;
    private SynthesisCategoryGroup fleaSynthesisCategoryGroup = null;

    @Override
    public Object additionalFacetData() {
        // Unlike the two facet views, this returns null instead of throwing when no data was set.
        if (this.fleaSynthesisCategoryGroupData == null) {
            return null;
        }
        if (this.fleaSynthesisCategoryGroup == null) {
            try {
                this.fleaSynthesisCategoryGroup =
                    SynthesisCategoryGroup.deserialize(this.fleaSynthesisCategoryGroupData);
            } catch(IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return this.fleaSynthesisCategoryGroup;
    }

    @Override
    public String getRefinementPolicy() {
        // Reads only the cache, so it is null until a facet view or additionalFacetData has
        // deserialized the data, even when bytes are present.
        return this.fleaSynthesisCategoryGroup == null
            ?null
            :com.dalvaza.searchapi.xmlv10.client.results.fleaimpl.CategoryGroupImpl.refinementPolicy(
                    this.fleaSynthesisCategoryGroup.refinementPolicy);
    }

    @Override
    public String getType() {
        return this.fleaSynthesisCategoryGroup == null
            ?null
            :com.dalvaza.searchapi.xmlv10.client.results.fleaimpl.CategoryGroupImpl.type(
                    this.fleaSynthesisCategoryGroup.type);
    }

    @Override
    public List<CategoryGroupInfo> getCategoryGroupInfos() {
        // Always returns a new list, empty when nothing is cached; each entry copies one key/value
        // pair from the deserialized group.
        List<CategoryGroupInfo> infos = new ArrayList<CategoryGroupInfo>();
        if (this.fleaSynthesisCategoryGroup != null) {
            for (SynthesisCategoryGroupInfo ci: this.fleaSynthesisCategoryGroup.infos) {
                infos.add(new CategoryGroupInfo(ci.key, ci.value));
            }
        }
        return infos;
    }
}
