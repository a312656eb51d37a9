package com.dalvaza.search.v30;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Base of the facet configurations: the facet id and how its categories are sorted and pruned.
 * JAXB binds the fields directly as XML attributes of each concrete facet element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Facet {

    /**
     * How a refinement on one category of the facet acts on the facet's other categories. An
     * answer gives the policy as the ordinal of its constant; toString() is the token.
     */
    public enum RefinementPolicy {
        EXCLUSIVE("exclusive"),
        DISJUNCTIVE("disjunctive"),
        CONJUNCTIVE("conjunctive");

        private String value;

        RefinementPolicy(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * The kind of a computed facet. An answer gives the kind as the ordinal of its constant;
     * toString() is the token.
     */
    public enum Type {
        CATEGORY("category"),
        NUMERICAL("numerical"),
        DATE("date"),
        GEO("geo"),
        HIERARCHICAL_2D("hierarchical2D"),
        MULTI_DIMENSION("multiDimension");

        private String value;

        Type(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    public String getId() {
        return this.id;
    }

    public Facet withId(String id) {
        this.id = id;
        return this;
    }

    /**
     * "count" or "score" (largest first), "num" (numeric order of the category ids), anything
     * else sorts the ids alphanumerically.
     */
    public String getSortFunction() {
        return this.sortFunction;
    }

    public Facet withSortFunction(String sortFunction) {
        this.sortFunction = sortFunction;
        return this;
    }

    /**
     * The most categories kept in the whole facet tree; 0 keeps them all.
     */
    public int getMaxCategories() {
        return this.maxCategories;
    }

    public Facet withMaxCategories(int maxCategories) {
        this.maxCategories = maxCategories;
        return this;
    }

    /**
     * The most categories kept under one parent; 0 keeps them all.
     */
    public int getMaxCategoriesPerLevel() {
        return this.maxCategoriesPerLevel;
    }

    public Facet withMaxCategoriesPerLevel(int maxCategoriesPerLevel) {
        this.maxCategoriesPerLevel = maxCategoriesPerLevel;
        return this;
    }

    @XmlAttribute(name = "id", required = true)
    public String id;
    @XmlAttribute(name = "sortFunction")
    public String sortFunction = "count";
    @XmlAttribute(name = "maxCategories")
    public int maxCategories = 0;
    @XmlAttribute(name = "maxCategoriesPerLevel")
    public int maxCategoriesPerLevel = 0;

}
