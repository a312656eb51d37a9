/*
 * Models one spelling alternative for JAXB: newStr and nhits as attributes, then one
 * SpellCheckSubStringSuggestion element per corrected span, written directly under it with no
 * wrapper.
 */
package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A corrected query (newStr), the number of hits it gives, and the corrected parts of the
 * original query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SpellCheckSuggestion {
    @XmlAttribute
    private String newStr;
    /**
     * Primitive long, so nhits is always written, as 0 when a suggestion was built without
     * withNhits.
     */
    @XmlAttribute
    private long nhits;

    @XmlElement(name = "SpellCheckSubStringSuggestion")
    private List<SpellCheckSubStringSuggestion> spellCheckSubStringSuggestion;

    public String getNewStr() {
        return newStr;
    }

    public SpellCheckSuggestion withNewStr(String newStr) {
        this.newStr = newStr;
        return this;
    }

    public long getNhits() {
        return nhits;
    }

    public SpellCheckSuggestion withNhits(long nhits) {
        this.nhits = nhits;
        return this;
    }

    /**
     * Creates the list on first call; spans added to it are marshalled in list order.
     */
    public List<SpellCheckSubStringSuggestion> getSpellCheckSubStringSuggestion() {
        if (spellCheckSubStringSuggestion == null) {
            spellCheckSubStringSuggestion = new ArrayList<SpellCheckSubStringSuggestion>();
        }
        return spellCheckSubStringSuggestion;
    }
}
