package com.dalvaza.datamodel.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One class of documents of the data model, with its fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataModelClass {

    public String getName() {
        return this.name;
    }

    public DataModelClass withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * The live list: the server adds to it.
     */
    public List<DataModelProperty> getProperty() {
        if (property == null) {
            property = new ArrayList<DataModelProperty>();
        }
        return this.property;
    }

    @XmlAttribute(name = "name", required = true)
    public String name;
    @XmlElement(name = "Property")
    public List<DataModelProperty> property;

    public DataModelClass() {
    }

}
