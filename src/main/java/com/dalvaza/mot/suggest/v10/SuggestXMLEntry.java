package com.dalvaza.mot.suggest.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One suggestion: the suggested text, its score, its distance to the query, the source it comes
 * from, where the query matches in it, and extra key/value informations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuggestXMLEntry {

    public String getEntry() {
        return entry;
    }

    public SuggestXMLEntry withEntry(String entry) {
        this.entry = entry;
        return this;
    }

    public int getScore() {
        return score;
    }

    public SuggestXMLEntry withScore(int score) {
        this.score = score;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public SuggestXMLEntry withDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public String getSource() {
        return source;
    }

    public SuggestXMLEntry withSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Offset in the entry of the part that matches the query.
     */
    public int getMatchOffset() {
        return matchOffset;
    }

    public SuggestXMLEntry withMatchOffset(int matchOffset) {
        this.matchOffset = matchOffset;
        return this;
    }

    /**
     * Length in the entry of the part that matches the query.
     */
    public int getMatchLength() {
        return matchLength;
    }

    public SuggestXMLEntry withMatchLength(int matchLength) {
        this.matchLength = matchLength;
        return this;
    }

    public List<SuggestEntryExtraInformation> getSuggestEntryExtraInformation() {
        if (suggestEntryExtraInformation == null) {
            suggestEntryExtraInformation = new ArrayList<SuggestEntryExtraInformation>();
        }
        return suggestEntryExtraInformation;
    }

    @XmlAttribute(name = "entry")
    public String entry;
    @XmlAttribute(name = "score")
    public int score;
    @XmlAttribute(name = "distance")
    public int distance;
    @XmlAttribute(name = "source")
    public String source;
    @XmlAttribute(name = "matchOffset")
    public int matchOffset;
    @XmlAttribute(name = "matchLength")
    public int matchLength;
    @XmlElement(name = "extraInformation")
    public List<SuggestEntryExtraInformation> suggestEntryExtraInformation;

    public SuggestXMLEntry() {
    }
}
