package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One query prefix: a query term "name:value" searches the meta with that value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryPrefixHandler {

    public String getName() {
        return this.name;
    }

    public QueryPrefixHandler withName(String name) {
        this.name = name;
        return this;
    }

    public String getMeta() {
        return this.meta;
    }

    public QueryPrefixHandler withMeta(String meta) {
        this.meta = meta;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public QueryPrefixHandler withType(String type) {
        this.type = type;
        return this;
    }

    /**
     * The prefix written in queries.
     */
    @XmlAttribute(name = "name")
    public String name;
    /**
     * The meta the prefix searches.
     */
    @XmlAttribute(name = "meta")
    public String meta;
    /**
     * The type of the meta's values, as in MetaDesc.
     */
    @XmlAttribute(name = "type")
    public String type;

    public QueryPrefixHandler() {
    }

}
