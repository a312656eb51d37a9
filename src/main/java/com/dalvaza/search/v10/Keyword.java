/*
 * Models one related term for JAXB as a flat element with attributes only and no child elements,
 * every value set through a chaining with method that returns this.
 */
package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A related term of the answer. state is 0 (displayed), 1 (refined) or 2 (excluded).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Keyword {
    @XmlAttribute
    private String id;
    @XmlAttribute
    private String zapId;
    @XmlAttribute
    private String title;
    /**
     * Boxed, like state, so an unset count is omitted rather than written as 0.
     */
    @XmlAttribute
    private Integer count;
    @XmlAttribute
    private Long score;
    @XmlAttribute
    private Integer state;

    public Keyword withId(String id) {
        this.id = id;
        return this;
    }

    public Keyword withZapId(String zapId) {
        this.zapId = zapId;
        return this;
    }

    public Keyword withTitle(String title) {
        this.title = title;
        return this;
    }

    public Keyword withCount(Integer count) {
        this.count = count;
        return this;
    }

    public Keyword withState(Integer state) {
        this.state = state;
        return this;
    }
}
