package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One meta of the server's documents: its name and its type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaDesc {

    public String getName() {
        return this.name;
    }

    public MetaDesc withName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public MetaDesc withType(String type) {
        this.type = type;
        return this;
    }

    @XmlAttribute(name = "name")
    public String name;
    /**
     * The type of its values: "string", "text", "long", "double" or "date".
     */
    @XmlAttribute(name = "type")
    public String type;

    public MetaDesc() {
    }

}
