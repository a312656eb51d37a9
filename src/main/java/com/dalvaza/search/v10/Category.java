/*
 * Models a category node for JAXB as a recursive tree: attributes describe the node, then its
 * aggregation values and then its child Category elements follow in that order, each child built
 * the same way. Lists are created on first access and filled by adding to the getter result.
 */
package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A category of a group. Nested Category elements are its children. state is 0 (displayed),
 * 1 (refined) or 2 (excluded).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"aggregationValues", "categories"})
public class Category {
    @XmlAttribute
    private String id;
    @XmlAttribute
    private String zapId;
    @XmlAttribute
    private String fullPath;
    @XmlAttribute
    private String title;
    // Integer here, whereas AnswerGroup counts are BigInteger, so a category count is held within
    // the int range of at most 2147483647.
    @XmlAttribute
    private Integer count;
    @XmlAttribute
    private Long score;
    @XmlAttribute
    private Integer state;

    // Each value gives this category's result for one of the enclosing group's aggregation
    // functions, matched by id.
    @XmlElement(name = "AggregationValue")
    private List<AggregationValue> aggregationValues;
    @XmlElement(name = "Category")
    private List<Category> categories;

    public Category withId(String id) {
        this.id = id;
        return this;
    }

    public Category withZapId(String zapId) {
        this.zapId = zapId;
        return this;
    }

    public Category withFullPath(String fullPath) {
        this.fullPath = fullPath;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Category withTitle(String title) {
        this.title = title;
        return this;
    }

    public Integer getCount() {
        return count;
    }

    public Category withCount(Integer count) {
        this.count = count;
        return this;
    }

    public Category withScore(Long score) {
        this.score = score;
        return this;
    }

    public Category withState(Integer state) {
        this.state = state;
        return this;
    }

    public List<AggregationValue> getAggregationValues() {
        if (aggregationValues == null) {
            aggregationValues = new ArrayList<AggregationValue>();
        }
        return aggregationValues;
    }

    /** The child categories */
    public List<Category> getCategories() {
        // A child added here is nested inside this element when marshalled, so depth in the XML
        // follows depth in the list tree.
        if (categories == null) {
            categories = new ArrayList<Category>();
        }
        return categories;
    }
}
