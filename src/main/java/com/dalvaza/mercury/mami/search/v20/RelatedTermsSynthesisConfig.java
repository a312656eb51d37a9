/*
 * Holds a single optional number attribute, read with a getter and set with a chaining
 * with-method.
 */
package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * How many related terms a search logic keeps (10 unless set).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RelatedTermsSynthesisConfig {

    public int getNumber() {
        return this.number;
    }

    public RelatedTermsSynthesisConfig withNumber(int number) {
        this.number = number;
        return this;
    }

    /**
     * When the attribute is missing, JAXB leaves the field alone, so it keeps 10 from this
     * initializer.
     */
    @XmlAttribute(name = "number")
    public int number = 10;

    public RelatedTermsSynthesisConfig() {
    }

}
