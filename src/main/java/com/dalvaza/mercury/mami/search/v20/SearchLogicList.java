package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Introspection answer: the search logics of the server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SearchLogicList")
public class SearchLogicList {

    /**
     * The live list: the server adds to it.
     */
    public List<SearchLogic> getSearchLogic() {
        if (searchLogic == null) {
            searchLogic = new ArrayList<SearchLogic>();
        }
        return this.searchLogic;
    }

    @XmlElement(name = "SearchLogic")
    public List<SearchLogic> searchLogic;

    public SearchLogicList() {
    }

}
