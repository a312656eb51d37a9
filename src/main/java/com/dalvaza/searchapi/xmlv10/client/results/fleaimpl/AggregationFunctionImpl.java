/*
 * Wraps one aggregation function of a synthesis category group so callers can read its name, id,
 * field expression and value type through the client interface. Each instance also keeps its
 * position in the owning group's function list and a link back to that group.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.SynthesisAggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;

import java.io.Serializable;

public class AggregationFunctionImpl implements AggregationFunction, Serializable {
    private static final long serialVersionUID = -2533117556604154310L;

    public AggregationFunctionImpl(CategoryGroupImpl categoryGroup, int idx, SynthesisAggregationFunction fleaAggFun) {
        this.fleaAggFun = fleaAggFun;
        this.idx = idx;
        this.categoryGroup = categoryGroup;
    }
    @Override
    public String getFunctionName() {
        return fleaAggFun.functionName;
    }
    @Override
    public String getId() {
        return fleaAggFun.id;
    }
    @Override
    public int getIdx() {
        return idx;
    }
    @Override
    public String getVirtualExpr() {
        return fleaAggFun.field;
    }

    @Override
    public CategoryGroup getCategoryGroup() {
        return categoryGroup;
    }

    @Override
    public com.dalvaza.searchapi.xmlv10.client.AggregationFunction.ValueType getValueType() {
        // A valueType of 0 maps to INT, and any other number maps to FLOAT.
        return (fleaAggFun.valueType == 0) ? ValueType.INT : ValueType.FLOAT;
    }
    private SynthesisAggregationFunction fleaAggFun;
    /**
     * Position in the group's function list; the group and its categories use the same position to
     * index their long and double value arrays.
     */
    private int idx;
    private CategoryGroupImpl categoryGroup;
}
