/*
 * Models one replaced span of the query for JAXB as an element of three attributes.
 */
package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The correction str of the part of the original query at offset, of the given length.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SpellCheckSubStringSuggestion {
    /**
     * Primitive and required, so offset and length are always written, as 0 when never set; offset
     * 5 with length 4 covers positions 5 to 8 of the query.
     */
    @XmlAttribute(required = true)
    private long offset;
    @XmlAttribute(required = true)
    private long length;
    @XmlAttribute
    private String str;

    public long getOffset() {
        return offset;
    }

    public SpellCheckSubStringSuggestion withOffset(long offset) {
        this.offset = offset;
        return this;
    }

    public long getLength() {
        return length;
    }

    public SpellCheckSubStringSuggestion withLength(long length) {
        this.length = length;
        return this;
    }

    public String getStr() {
        return str;
    }

    public SpellCheckSubStringSuggestion withStr(String str) {
        this.str = str;
        return this;
    }
}
