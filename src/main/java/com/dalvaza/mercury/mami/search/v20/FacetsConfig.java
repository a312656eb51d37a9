package com.dalvaza.mercury.mami.search.v20;

import com.dalvaza.search.v30.CategoryFacet;
import com.dalvaza.search.v30.Facet;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * The facets of a search logic, each under the element name of its kind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FacetsConfig {

    /**
     * The live list, in document order: add to it to configure a facet.
     */
    public List<Facet> getFacet() {
        if (facet == null) {
            facet = new ArrayList<Facet>();
        }
        return this.facet;
    }

    @XmlElements({
        @XmlElement(name = "CategoryFacet", type = CategoryFacet.class)
    })
    public List<Facet> facet;

    public FacetsConfig() {
    }

}
