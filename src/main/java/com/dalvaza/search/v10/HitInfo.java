package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A key and value pair of a hit. The SAX parser keeps it only when both are present.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class HitInfo {
    @XmlAttribute
    private String key;
    @XmlAttribute
    private String value;

    public HitInfo withKey(String key) {
        this.key = key;
        return this;
    }

    public HitInfo withValue(String value) {
        this.value = value;
        return this;
    }
}
