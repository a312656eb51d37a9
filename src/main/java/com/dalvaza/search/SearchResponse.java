package com.dalvaza.search;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One search response of a 4.6 envelope: an answer element that wraps the Answer.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchResponse {

    /**
     * The answer element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class AnswerHolder {
        @XmlElement(name = "Answer")
        private com.dalvaza.search.v10.Answer answer;

        public com.dalvaza.search.v10.Answer getAnswer() {
            return answer;
        }
    }

    @XmlElement(name = "answer")
    private AnswerHolder answer;

    public AnswerHolder getAnswer() {
        return answer;
    }
}
