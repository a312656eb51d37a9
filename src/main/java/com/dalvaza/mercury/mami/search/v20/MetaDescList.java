package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Introspection answer: the metas the server's documents carry, with their types.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MetaDescList")
public class MetaDescList {

    /**
     * The live list: the server adds to it.
     */
    public List<MetaDesc> getMetaDesc() {
        if (metaDesc == null) {
            metaDesc = new ArrayList<MetaDesc>();
        }
        return this.metaDesc;
    }

    @XmlElement(name = "MetaDesc")
    public List<MetaDesc> metaDesc;

    public MetaDescList() {
    }

}
