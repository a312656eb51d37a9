/*
 * Holds one key and value pair listed under a SliceInfo; both are plain string attributes set with
 * the chaining methods and left out when null.
 */
package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A key and value checkpoint of a slice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Checkpoint {
    @XmlAttribute
    private String key;
    @XmlAttribute
    private String value;

    public Checkpoint withKey(String key) {
        this.key = key;
        return this;
    }

    public Checkpoint withValue(String value) {
        this.value = value;
        return this;
    }
}
