/*
 * Groups up to six introspection lists under one JAXB root element, each under the element name of
 * its own list class. Each getter returns its field as it stands, so an element missing from the
 * XML reads as null, unlike the list getters inside those classes, which create their list on
 * first call. Each with-method stores its argument and returns this, so an answer can be built in
 * one chained expression.
 */
package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Introspection answer carrying every introspection list at once. A list the server did not
 * give is null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "GlobalIntrospectionAnswer")
public class GlobalIntrospectionAnswer {

    public MetaDescList getMetaDescList() {
        return this.metaDescList;
    }

    /**
     * Keeps the given object itself, so a list the caller changes afterwards shows in this answer;
     * passing null leaves the element out when the answer is marshalled.
     */
    public GlobalIntrospectionAnswer withMetaDescList(MetaDescList metaDescList) {
        this.metaDescList = metaDescList;
        return this;
    }

    public FacetDescList getFacetDescList() {
        return this.facetDescList;
    }

    public GlobalIntrospectionAnswer withFacetDescList(FacetDescList facetDescList) {
        this.facetDescList = facetDescList;
        return this;
    }

    public PossibleSortsList getPossibleSortsList() {
        return this.possibleSortsList;
    }

    public GlobalIntrospectionAnswer withPossibleSortsList(PossibleSortsList possibleSortsList) {
        this.possibleSortsList = possibleSortsList;
        return this;
    }

    public QueryPrefixHandlerList getQueryPrefixHandlerList() {
        return this.queryPrefixHandlerList;
    }

    public GlobalIntrospectionAnswer withQueryPrefixHandlerList(QueryPrefixHandlerList queryPrefixHandlerList) {
        this.queryPrefixHandlerList = queryPrefixHandlerList;
        return this;
    }

    public SearchLogicList getSearchLogicList() {
        return this.searchLogicList;
    }

    public GlobalIntrospectionAnswer withSearchLogicList(SearchLogicList searchLogicList) {
        this.searchLogicList = searchLogicList;
        return this;
    }

    public SearchTargetList getSearchTargetList() {
        return this.searchTargetList;
    }

    public GlobalIntrospectionAnswer withSearchTargetList(SearchTargetList searchTargetList) {
        this.searchTargetList = searchTargetList;
        return this;
    }

    /**
     * With field access, JAXB reads and writes these public fields directly, not through the
     * getters, so code that sets a field skips the with-methods.
     */
    @XmlElement(name = "MetaDescList")
    public MetaDescList metaDescList;
    @XmlElement(name = "FacetDescList")
    public FacetDescList facetDescList;
    @XmlElement(name = "PossibleSortsList")
    public PossibleSortsList possibleSortsList;
    @XmlElement(name = "QueryPrefixHandlerList")
    public QueryPrefixHandlerList queryPrefixHandlerList;
    @XmlElement(name = "SearchLogicList")
    public SearchLogicList searchLogicList;
    @XmlElement(name = "SearchTargetList")
    public SearchTargetList searchTargetList;

    /**
     * JAXB calls this no-argument constructor to create the answer before filling its fields from
     * XML.
     */
    public GlobalIntrospectionAnswer() {
    }

}
