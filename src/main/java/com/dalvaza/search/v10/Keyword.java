package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A related term of the answer. state is 0 (displayed), 1 (refined) or 2 (excluded).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Keyword {
    @XmlAttribute
    private String id;
    @XmlAttribute
    private String zapId;
    @XmlAttribute
    private String title;
    @XmlAttribute
    private Integer count;
    @XmlAttribute
    private Long score;
    @XmlAttribute
    private Integer state;

    public String getId() {
        return id;
    }

    public Keyword withId(String id) {
        this.id = id;
        return this;
    }

    public String getZapId() {
        return zapId;
    }

    public Keyword withZapId(String zapId) {
        this.zapId = zapId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Keyword withTitle(String title) {
        this.title = title;
        return this;
    }

    public Integer getCount() {
        return count;
    }

    public Keyword withCount(Integer count) {
        this.count = count;
        return this;
    }

    public Long getScore() {
        return score;
    }

    public Keyword withScore(Long score) {
        this.score = score;
        return this;
    }

    public Integer getState() {
        return state;
    }

    public Keyword withState(Integer state) {
        this.state = state;
        return this;
    }
}
