/*
 * Describes one aggregation function within a category group: its position, identifier, function
 * name, expression and numeric type, plus a back-reference to the owning group.
 * CategoryGroupImpl.setAggregationFunction creates instances, passing itself as the group and
 * storing the object at idx in its list.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;

import java.io.Serializable;

/**
 * Implementation of {@link AggregationFunction} interface
 */
public class AggregationFunctionImpl implements
        AggregationFunction, Serializable {
    private static final long serialVersionUID = -5821297743080358942L;
    private int idx;
    private String id;
    private String functionName;
    private String virtualExpr;
    private ValueType valueType;
    /**
     * Owning group, handed out by getCategoryGroup as the interface type.
     */
    private CategoryGroupImpl categoryGroup;

    public AggregationFunctionImpl(
            CategoryGroupImpl categoryGroup,
            int idx,
            String id,
            String functionName,
            String virtualExpr,
            int valueType) {
        this.idx = idx;
        this.id = id;
        this.functionName = functionName;
        this.virtualExpr = virtualExpr;
        this.categoryGroup = categoryGroup;
        // Only the code 0 maps to INT; any other number, including negatives, maps to FLOAT.
        if(valueType == 0)
            this.valueType = ValueType.INT;
        else
            this.valueType = ValueType.FLOAT;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getIdx() {
        return idx;
    }

    @Override
    public String getVirtualExpr() {
        return virtualExpr;
    }

    @Override
    public CategoryGroup getCategoryGroup() {
        return categoryGroup;
    }

    @Override
    public ValueType getValueType() {
        return valueType;
    }
}
