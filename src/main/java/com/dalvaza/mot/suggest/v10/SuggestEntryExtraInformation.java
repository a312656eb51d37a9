/*
 * One key/value pair, read from the key and value attributes of an extraInformation element of a
 * SuggestXMLEntry; the with-setters return this, so both can be set in one chain.
 */
package com.dalvaza.mot.suggest.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An extra key/value information attached to a suggestion.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuggestEntryExtraInformation {

    public String getKey() {
        return key;
    }

    public SuggestEntryExtraInformation withKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public SuggestEntryExtraInformation withValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * Stays null when the attribute is absent.
     */
    @XmlAttribute(name = "key")
    public String key;
    @XmlAttribute(name = "value")
    public String value;

    public SuggestEntryExtraInformation() {
    }
}
