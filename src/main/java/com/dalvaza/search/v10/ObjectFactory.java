package com.dalvaza.search.v10;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Registry of the search answer and spell check answer models.
 */
@XmlRegistry
public class ObjectFactory {
    private static final QName SPELL_CHECK_SUGGESTIONS_QNAME = new QName("", "SpellCheckSuggestions");

    public Answer createAnswer() {
        return new Answer();
    }

    /** The document element of a spell check answer */
    @XmlElementDecl(name = "SpellCheckSuggestions")
    public JAXBElement<SpellCheckSuggestions> createSpellCheckSuggestions(SpellCheckSuggestions value) {
        return new JAXBElement<SpellCheckSuggestions>(SPELL_CHECK_SUGGESTIONS_QNAME, SpellCheckSuggestions.class, null, value);
    }
}
