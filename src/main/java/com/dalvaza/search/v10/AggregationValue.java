package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The value of the aggregation function named by id. The value is kept as written ("3" or
 * "2.5"), since the parsers read an integer and a floating point number from the same text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AggregationValue {
    @XmlAttribute
    private String id;
    @XmlAttribute
    private String value;

    public AggregationValue withId(String id) {
        this.id = id;
        return this;
    }

    public AggregationValue withValue(String value) {
        this.value = value;
        return this;
    }
}
