package com.dalvaza.datamodel.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One field of a document class: its name and the type of its values ("string", "text", "long",
 * "double" or "date").
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataModelProperty {

    public String getName() {
        return this.name;
    }

    public DataModelProperty withName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public DataModelProperty withType(String type) {
        this.type = type;
        return this;
    }

    @XmlAttribute(name = "name", required = true)
    public String name;
    @XmlAttribute(name = "type")
    public String type;

    public DataModelProperty() {
    }

}
