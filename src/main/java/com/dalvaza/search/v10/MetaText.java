package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * A highlighted meta value: text segments and cuts, in document order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MetaText {
    @XmlElements({
        @XmlElement(name = "TextSeg", type = TextSeg.class),
        @XmlElement(name = "TextCut", type = TextCut.class)
    })
    private List<Object> parts;

    /** Holds TextSeg and TextCut items */
    public List<Object> getParts() {
        if (parts == null) {
            parts = new ArrayList<Object>();
        }
        return parts;
    }
}
