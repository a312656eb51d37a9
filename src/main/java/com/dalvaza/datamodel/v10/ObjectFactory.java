package com.dalvaza.datamodel.v10;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the data model document, so a JAXB context can be built from this package.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public DataModel createDataModel() {
        return new DataModel();
    }

}
