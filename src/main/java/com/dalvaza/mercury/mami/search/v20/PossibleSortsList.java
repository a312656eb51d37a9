package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Introspection answer: the metas the server can sort its hits on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PossibleSortsList")
public class PossibleSortsList {

    /**
     * The live list: the server adds to it.
     */
    public List<PossibleSort> getPossibleSort() {
        if (possibleSort == null) {
            possibleSort = new ArrayList<PossibleSort>();
        }
        return this.possibleSort;
    }

    @XmlElement(name = "PossibleSort")
    public List<PossibleSort> possibleSort;

    public PossibleSortsList() {
    }

}
