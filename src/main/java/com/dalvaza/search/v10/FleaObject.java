package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The FLEA encoded synthesis of a multidimensional group, written Base64 in the data attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FleaObject {
    @XmlAttribute
    private byte[] data;

    public FleaObject withData(byte[] data) {
        this.data = data;
        return this;
    }
}
