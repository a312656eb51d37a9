package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Introspection answer: the search targets of the server, each under the element name of its
 * kind.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SearchTargetList")
public class SearchTargetList {

    /**
     * The live list: the server adds to it.
     */
    public List<SearchTarget> getSearchTarget() {
        if (searchTarget == null) {
            searchTarget = new ArrayList<SearchTarget>();
        }
        return this.searchTarget;
    }

    @XmlElements({
        @XmlElement(name = "SimpleSearchTarget", type = SimpleSearchTarget.class),
        @XmlElement(name = "LocalOnlySearchTarget", type = LocalOnlySearchTarget.class)
    })
    public List<SearchTarget> searchTarget;

    public SearchTargetList() {
    }

}
