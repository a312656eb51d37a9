package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One facet the server computes: its id and its kind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FacetDesc {

    public String getId() {
        return this.id;
    }

    public FacetDesc withId(String id) {
        this.id = id;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public FacetDesc withType(String type) {
        this.type = type;
        return this;
    }

    @XmlAttribute(name = "id")
    public String id;
    /**
     * The kind of the facet, one of the tokens of com.dalvaza.search.v30.Facet.Type.
     */
    @XmlAttribute(name = "type")
    public String type;

    public FacetDesc() {
    }

}
