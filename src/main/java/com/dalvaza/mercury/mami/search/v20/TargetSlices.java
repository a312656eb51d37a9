package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A group of slices of a SimpleSearchTarget, chosen by build group, slice and instance names
 * (each comma-separated; null or empty means all), with the share of the queries it gets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TargetSlices {

    public String getBuildGroups() {
        return this.buildGroups;
    }

    public String getSlices() {
        return this.slices;
    }

    public TargetSlices withSlices(String slices) {
        this.slices = slices;
        return this;
    }

    public String getInstances() {
        return this.instances;
    }

    public TargetSlices withInstances(String instances) {
        this.instances = instances;
        return this;
    }

    /**
     * The relative weight of this group among the target's groups (1 unless set).
     */
    public int getPower() {
        return this.power;
    }

    public TargetSlices withPower(int power) {
        this.power = power;
        return this;
    }

    @XmlAttribute(name = "buildGroups")
    public String buildGroups;
    @XmlAttribute(name = "slices")
    public String slices;
    @XmlAttribute(name = "instances")
    public String instances;
    @XmlAttribute(name = "power")
    public int power = 1;

    public TargetSlices() {
    }

}
