package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A suggested query, read as a spell check suggestion that carries only its text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuggestionChoice {
    @XmlAttribute
    private String query;
}
