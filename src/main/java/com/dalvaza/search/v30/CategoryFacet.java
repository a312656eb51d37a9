package com.dalvaza.search.v30;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A facet whose categories are the category tree of the documents: the kind of facet a search
 * logic merges across federated answers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CategoryFacet")
public class CategoryFacet extends Facet {

    public CategoryFacet() {
    }

}
