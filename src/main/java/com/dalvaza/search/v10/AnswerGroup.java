/*
 * Models one category group of the answer, or of a hit, for JAXB: identity and totals as
 * attributes, then its aggregation functions, the group's own aggregation values, its top
 * categories and an optional FleaObject, in that order. Lists are created on first access and
 * filled by adding to the getter result; scalars are set with the chaining with methods.
 */
package com.dalvaza.search.v10;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A category group. Its aggregation functions are written before any value, as the parsers size
 * the value arrays from the functions already seen. count and glob are unsigned 64-bit numbers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"aggregationFunctions", "aggregationValues", "categories", "fleaObject"})
public class AnswerGroup {
    @XmlAttribute
    private String id;
    @XmlAttribute
    private String root;
    // BigInteger can carry an unsigned 64-bit count above Long.MAX_VALUE, such as
    // 18446744073709551615 (2 to the 64 minus 1), which a long could not hold.
    @XmlAttribute
    private BigInteger count;
    @XmlAttribute
    private BigInteger glob;
    /** Read as true when absent */
    @XmlAttribute
    private Boolean refinable;

    @XmlElement(name = "AggregationFunction")
    private List<AggregationFunction> aggregationFunctions;
    /** Values of the group itself, outside any category */
    @XmlElement(name = "AggregationValue")
    private List<AggregationValue> aggregationValues;
    // Only the top categories of the group; deeper ones sit inside each Category's own categories
    // list.
    @XmlElement(name = "Category")
    private List<Category> categories;
    /** Multidimensional facet data, when the group has some */
    @XmlElement(name = "FleaObject")
    private FleaObject fleaObject;

    public String getId() {
        return id;
    }

    public AnswerGroup withId(String id) {
        this.id = id;
        return this;
    }

    public AnswerGroup withRoot(String root) {
        this.root = root;
        return this;
    }

    public BigInteger getCount() {
        return count;
    }

    public AnswerGroup withCount(BigInteger count) {
        this.count = count;
        return this;
    }

    public AnswerGroup withGlob(BigInteger glob) {
        this.glob = glob;
        return this;
    }

    public AnswerGroup withRefinable(Boolean refinable) {
        this.refinable = refinable;
        return this;
    }

    // Fill this alongside the values: propOrder writes every function element ahead of any value,
    // and each value names its function by id.
    public List<AggregationFunction> getAggregationFunctions() {
        if (aggregationFunctions == null) {
            aggregationFunctions = new ArrayList<AggregationFunction>();
        }
        return aggregationFunctions;
    }

    public List<AggregationValue> getAggregationValues() {
        if (aggregationValues == null) {
            aggregationValues = new ArrayList<AggregationValue>();
        }
        return aggregationValues;
    }

    public List<Category> getCategories() {
        if (categories == null) {
            categories = new ArrayList<Category>();
        }
        return categories;
    }

    public AnswerGroup withFleaObject(FleaObject fleaObject) {
        this.fleaObject = fleaObject;
        return this;
    }
}
