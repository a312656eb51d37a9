package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * A named meta of a hit. Its values keep their document order: a MetaString value is a plain
 * String, a MetaText value a {@link MetaText}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Meta {
    @XmlAttribute
    private String name;

    @XmlElements({
        @XmlElement(name = "MetaString", type = String.class),
        @XmlElement(name = "MetaText", type = MetaText.class)
    })
    private List<Object> values;

    public String getName() {
        return name;
    }

    public Meta withName(String name) {
        this.name = name;
        return this;
    }

    /** Holds String (MetaString) and MetaText items */
    public List<Object> getValues() {
        if (values == null) {
            values = new ArrayList<Object>();
        }
        return values;
    }
}
