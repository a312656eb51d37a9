package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A search target made of the local slices of the server, optionally only those of some build
 * groups.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LocalOnlySearchTarget extends SearchTarget {

    /**
     * Comma-separated build group names; null or empty means all of them.
     */
    public String getBuildGroups() {
        return this.buildGroups;
    }

    public LocalOnlySearchTarget withBuildGroups(String buildGroups) {
        this.buildGroups = buildGroups;
        return this;
    }

    @XmlAttribute(name = "buildGroups")
    public String buildGroups;

    public LocalOnlySearchTarget() {
    }

}
