package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Introspection answer: the query prefixes the server knows, one per meta it can search.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "QueryPrefixHandlerList")
public class QueryPrefixHandlerList {

    /**
     * The live list: the server adds to it.
     */
    public List<QueryPrefixHandler> getQueryPrefixHandler() {
        if (queryPrefixHandler == null) {
            queryPrefixHandler = new ArrayList<QueryPrefixHandler>();
        }
        return this.queryPrefixHandler;
    }

    @XmlElement(name = "QueryPrefixHandler")
    public List<QueryPrefixHandler> queryPrefixHandler;

    public QueryPrefixHandlerList() {
    }

}
