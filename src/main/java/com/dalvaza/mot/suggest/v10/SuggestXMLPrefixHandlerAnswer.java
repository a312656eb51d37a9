package com.dalvaza.mot.suggest.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * What the prefix handler of a dispatcher answered: the region of the query it handled (start and
 * end offsets) and its entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuggestXMLPrefixHandlerAnswer {

    public long getStartRegion() {
        return startRegion;
    }

    public SuggestXMLPrefixHandlerAnswer withStartRegion(long startRegion) {
        this.startRegion = startRegion;
        return this;
    }

    public long getEndRegion() {
        return endRegion;
    }

    public SuggestXMLPrefixHandlerAnswer withEndRegion(long endRegion) {
        this.endRegion = endRegion;
        return this;
    }

    /**
     * The entries, in the server's order; never null.
     */
    public List<SuggestXMLPrefixHandlerEntry> getSuggestXMLPrefixHandlerEntry() {
        if (suggestXMLPrefixHandlerEntry == null) {
            suggestXMLPrefixHandlerEntry = new ArrayList<SuggestXMLPrefixHandlerEntry>();
        }
        return suggestXMLPrefixHandlerEntry;
    }

    @XmlAttribute(name = "startRegion")
    public long startRegion;
    @XmlAttribute(name = "endRegion")
    public long endRegion;
    @XmlElement(name = "entry")
    public List<SuggestXMLPrefixHandlerEntry> suggestXMLPrefixHandlerEntry;

    public SuggestXMLPrefixHandlerAnswer() {
    }
}
