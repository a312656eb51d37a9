package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The spell check answer, a list of suggestions. Its document element, SpellCheckSuggestions,
 * is declared in {@link ObjectFactory}, so it is read as a JAXBElement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SpellCheckSuggestions {
    @XmlElement(name = "SpellCheckSuggestion")
    private List<SpellCheckSuggestion> spellCheckSuggestion;

    public List<SpellCheckSuggestion> getSpellCheckSuggestion() {
        if (spellCheckSuggestion == null) {
            spellCheckSuggestion = new ArrayList<SpellCheckSuggestion>();
        }
        return spellCheckSuggestion;
    }
}
