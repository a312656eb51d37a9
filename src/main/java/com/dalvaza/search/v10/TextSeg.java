package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A segment of a highlighted meta value. Both attributes are always written, as the SAX parser
 * requires them; the text is the element content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TextSeg {
    @XmlAttribute(required = true)
    private boolean highlighted;
    @XmlAttribute(required = true)
    private int highlightClass;
    @XmlValue
    private String content;

    public TextSeg withHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public TextSeg withHighlightClass(int highlightClass) {
        this.highlightClass = highlightClass;
        return this;
    }

    public TextSeg withContent(String content) {
        this.content = content;
        return this;
    }
}
