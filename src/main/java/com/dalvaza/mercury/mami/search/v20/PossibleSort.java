package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One sort the server can apply to its hits: the sorted meta and the order its values follow.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PossibleSort {

    public String getName() {
        return this.name;
    }

    public PossibleSort withName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public PossibleSort withType(String type) {
        this.type = type;
        return this;
    }

    @XmlAttribute(name = "name")
    public String name;
    /**
     * The type of the sorted values: "string", "long", "double" or "date".
     */
    @XmlAttribute(name = "type")
    public String type;

    public PossibleSort() {
    }

}
