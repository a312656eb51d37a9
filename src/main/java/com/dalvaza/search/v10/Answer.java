/*
 * Models the XML search answer for JAXB: fields bind directly, attributes go on the Answer element
 * and child elements follow in the propOrder sequence. Scalar values are set through the with
 * methods, which return this so calls chain. Each list is reached through a getter that creates it
 * on first use, so callers fill it by adding to the result. Hit, AnswerGroup, SliceInfo and the
 * other field types hold the rest of the tree.
 */
package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The XML search answer. It maps the elements and attributes that the SAX answer parser reads,
 * so one document serves the SAX, DOM, JAXB and string forms. Absent attributes stay null and
 * are not written.
 */
@XmlRootElement(name = "Answer")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"answerInfos", "hits", "groups", "keywords", "spellCheckSuggestions",
        "suggestionChoices", "stopWords", "time", "sliceTimes", "sliceInfos"})
public class Answer {
    @XmlAttribute
    private String context;
    @XmlAttribute
    private Integer nmatches;
    @XmlAttribute
    private Integer nhits;
    @XmlAttribute
    private Integer start;

    @XmlElement(name = "AnswerInfos")
    private AnswerInfos answerInfos;
    // The wrapper puts every Hit under one hits element. While the list is null no hits element is
    // written, but once getHits has been called an empty list still yields an empty wrapper.
    @XmlElementWrapper(name = "hits")
    @XmlElement(name = "Hit")
    private List<Hit> hits;
    // Same wrapper rule as hits, with AnswerGroup children under groups; Hit carries its own
    // groups list of this same type.
    @XmlElementWrapper(name = "groups")
    @XmlElement(name = "AnswerGroup")
    private List<AnswerGroup> groups;
    /** Related terms */
    @XmlElement(name = "Keyword")
    private List<Keyword> keywords;
    // Unlike hits and groups these repeated elements have no wrapper, so each SpellCheckSuggestion
    // sits directly under Answer, between the Keyword and SuggestionChoice elements as propOrder
    // sets.
    @XmlElement(name = "SpellCheckSuggestion")
    private List<SpellCheckSuggestion> spellCheckSuggestions;
    @XmlElement(name = "SuggestionChoice")
    private List<SuggestionChoice> suggestionChoices;
    /** Stop words separated by single spaces */
    @XmlElement(name = "stopWords")
    private String stopWords;
    @XmlElement(name = "Time")
    private Time time;
    /** Time spent in each slice, written as a space separated list */
    @XmlList
    @XmlElement(name = "sliceTimes")
    private List<Long> sliceTimes;
    @XmlElement(name = "SliceInfo")
    private List<SliceInfo> sliceInfos;

    public String getContext() {
        return context;
    }

    public Answer withContext(String context) {
        this.context = context;
        return this;
    }

    public Integer getNmatches() {
        return nmatches;
    }

    public Answer withNmatches(Integer nmatches) {
        this.nmatches = nmatches;
        return this;
    }

    public Integer getNhits() {
        return nhits;
    }

    public Answer withNhits(Integer nhits) {
        this.nhits = nhits;
        return this;
    }

    public Integer getStart() {
        return start;
    }

    public Answer withStart(Integer start) {
        this.start = start;
        return this;
    }

    public Answer withAnswerInfos(AnswerInfos answerInfos) {
        this.answerInfos = answerInfos;
        return this;
    }

    // Returns the same list on every call, so adding to the result changes what is marshalled;
    // calling it once turns a null list into an empty one.
    public List<Hit> getHits() {
        if (hits == null) {
            hits = new ArrayList<Hit>();
        }
        return hits;
    }

    public List<AnswerGroup> getGroups() {
        if (groups == null) {
            groups = new ArrayList<AnswerGroup>();
        }
        return groups;
    }

    public List<Keyword> getKeywords() {
        if (keywords == null) {
            keywords = new ArrayList<Keyword>();
        }
        return keywords;
    }

    public List<SpellCheckSuggestion> getSpellCheckSuggestions() {
        if (spellCheckSuggestions == null) {
            spellCheckSuggestions = new ArrayList<SpellCheckSuggestion>();
        }
        return spellCheckSuggestions;
    }

    public Answer withStopWords(String stopWords) {
        this.stopWords = stopWords;
        return this;
    }

    public Answer withTime(Time time) {
        this.time = time;
        return this;
    }

    // Each added value becomes one item of the single sliceTimes element, so 12, 7 and 30 marshal
    // as 12 7 30.
    public List<Long> getSliceTimes() {
        if (sliceTimes == null) {
            sliceTimes = new ArrayList<Long>();
        }
        return sliceTimes;
    }

    public List<SliceInfo> getSliceInfos() {
        if (sliceInfos == null) {
            sliceInfos = new ArrayList<SliceInfo>();
        }
        return sliceInfos;
    }
}
