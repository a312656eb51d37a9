package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An aggregation function of a group, at position idx. field is the aggregated expression, and a
 * valueType of "int" gives integer values, anything else floating point ones.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregationFunction {
    @XmlAttribute
    private String id;
    @XmlAttribute
    private Integer idx;
    @XmlAttribute
    private String field;
    @XmlAttribute
    private String functionName;
    @XmlAttribute
    private String valueType;

    public AggregationFunction withId(String id) {
        this.id = id;
        return this;
    }

    public AggregationFunction withIdx(Integer idx) {
        this.idx = idx;
        return this;
    }

    public AggregationFunction withField(String field) {
        this.field = field;
        return this;
    }

    public AggregationFunction withFunctionName(String functionName) {
        this.functionName = functionName;
        return this;
    }

    public AggregationFunction withValueType(String valueType) {
        this.valueType = valueType;
        return this;
    }
}
