package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Introspection answer: the facets the server computes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "FacetDescList")
public class FacetDescList {

    /**
     * The live list: the server adds to it.
     */
    public List<FacetDesc> getFacetDesc() {
        if (facetDesc == null) {
            facetDesc = new ArrayList<FacetDesc>();
        }
        return this.facetDesc;
    }

    @XmlElement(name = "FacetDesc")
    public List<FacetDesc> facetDesc;

    public FacetDescList() {
    }

}
