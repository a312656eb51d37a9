package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * A search target listing its slices explicitly, as one or more TargetSlices.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SimpleSearchTarget extends SearchTarget {

    /**
     * The live list, in document order: add to it to give the target its slices.
     */
    public List<TargetSlices> getTargetSlices() {
        if (targetSlices == null) {
            targetSlices = new ArrayList<TargetSlices>();
        }
        return this.targetSlices;
    }

    @XmlElement(name = "TargetSlices")
    public List<TargetSlices> targetSlices;

    public SimpleSearchTarget() {
    }

}
