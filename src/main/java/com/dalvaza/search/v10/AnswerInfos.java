/*
 * Carries the same four attributes as Answer on a separate AnswerInfos element. Nothing here ties
 * the two together, so a writer that wants both to agree must set each through its own with
 * methods.
 */
package com.dalvaza.search.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The AnswerInfos element: the same attributes as the Answer element, read the same way.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AnswerInfos {
    @XmlAttribute
    private String context;
    @XmlAttribute
    private Integer nmatches;
    @XmlAttribute
    private Integer nhits;
    @XmlAttribute
    private Integer start;

    public AnswerInfos withContext(String context) {
        this.context = context;
        return this;
    }

    public AnswerInfos withNmatches(Integer nmatches) {
        this.nmatches = nmatches;
        return this;
    }

    public AnswerInfos withNhits(Integer nhits) {
        this.nhits = nhits;
        return this;
    }

    public AnswerInfos withStart(Integer start) {
        this.start = start;
        return this;
    }
}
