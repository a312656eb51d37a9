/*
 * Each entry element under prefixHandlerAnswer becomes one of these, held in
 * SuggestXMLPrefixHandlerAnswer's list in document order; its only value is the entry attribute,
 * null when absent.
 */
package com.dalvaza.mot.suggest.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One entry of a prefix handler answer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuggestXMLPrefixHandlerEntry {

    public String getEntry() {
        return entry;
    }

    public SuggestXMLPrefixHandlerEntry withEntry(String entry) {
        this.entry = entry;
        return this;
    }

    @XmlAttribute(name = "entry")
    public String entry;

    public SuggestXMLPrefixHandlerEntry() {
    }
}
