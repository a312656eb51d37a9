package com.dalvaza.search.v30;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the facet configuration classes, so a JAXB context can be built from this package.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CategoryFacet createCategoryFacet() {
        return new CategoryFacet();
    }

}
