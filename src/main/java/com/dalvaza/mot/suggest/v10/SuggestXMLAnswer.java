package com.dalvaza.mot.suggest.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The answer of a suggest service or dispatcher, read as the "suggestAnswer" element (see
 * ObjectFactory). A dispatcher answer also carries the prefix handler that matched the query and
 * its answer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuggestXMLAnswer {

    /**
     * The suggestions, in the server's order; never null.
     */
    public List<SuggestXMLEntry> getSuggestXMLEntry() {
        if (suggestXMLEntry == null) {
            suggestXMLEntry = new ArrayList<SuggestXMLEntry>();
        }
        return suggestXMLEntry;
    }

    /**
     * Null unless a dispatcher used a prefix handler.
     */
    public SuggestXMLPrefixHandler getSuggestXMLPrefixHandler() {
        return suggestXMLPrefixHandler;
    }

    public SuggestXMLAnswer withSuggestXMLPrefixHandler(SuggestXMLPrefixHandler suggestXMLPrefixHandler) {
        this.suggestXMLPrefixHandler = suggestXMLPrefixHandler;
        return this;
    }

    /**
     * Null unless a dispatcher used a prefix handler.
     */
    public SuggestXMLPrefixHandlerAnswer getSuggestXMLPrefixHandlerAnswer() {
        return suggestXMLPrefixHandlerAnswer;
    }

    public SuggestXMLAnswer withSuggestXMLPrefixHandlerAnswer(SuggestXMLPrefixHandlerAnswer suggestXMLPrefixHandlerAnswer) {
        this.suggestXMLPrefixHandlerAnswer = suggestXMLPrefixHandlerAnswer;
        return this;
    }

    @XmlElement(name = "entry")
    public List<SuggestXMLEntry> suggestXMLEntry;
    @XmlElement(name = "prefixHandler")
    public SuggestXMLPrefixHandler suggestXMLPrefixHandler;
    @XmlElement(name = "prefixHandlerAnswer")
    public SuggestXMLPrefixHandlerAnswer suggestXMLPrefixHandlerAnswer;

    public SuggestXMLAnswer() {
    }
}
