/*
 * Maps a ResponseEnvelope document onto objects: the root holds one responses element, which holds
 * the SearchResponse elements in document order.
 */
package com.dalvaza.xmlapplication;

import com.dalvaza.search.SearchResponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The envelope of a 4.6 answer: a responses element holding the search responses.
 */
@XmlRootElement(name = "ResponseEnvelope")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResponseEnvelope {

    /**
     * The responses element.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Responses {
        @XmlElement(name = "SearchResponse")
        private List<SearchResponse> responses;

        public List<SearchResponse> getResponses() {
            if (responses == null) {
                // The list is created on first access, so callers get an empty list they can fill
                // instead of null.
                responses = new ArrayList<SearchResponse>();
            }
            return responses;
        }
    }

    @XmlElement(name = "responses")
    private Responses responses;

    /**
     * Returns null when the document had no responses element, because unlike the inner list this
     * field is never created on demand.
     */
    public Responses getResponses() {
        return responses;
    }
}
