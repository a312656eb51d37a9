/*
 * Holds the name and watchdog timeouts shared by every target kind; SearchTargetList reads each
 * concrete kind, SimpleSearchTarget or LocalOnlySearchTarget, from its own element name, so this
 * abstract base is never built by itself.
 */
package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Base of the search targets: a named set of index slices a query can be sent to, with the
 * watchdog timeouts of the slices' connections.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class SearchTarget {

    public String getTargetName() {
        return this.targetName;
    }

    public SearchTarget withTargetName(String targetName) {
        this.targetName = targetName;
        return this;
    }

    public int getWatchDogConnectTimeoutMS() {
        return this.watchDogConnectTimeoutMS;
    }

    /**
     * Each with-setter returns SearchTarget, not the subclass, so a chain on a SimpleSearchTarget
     * loses getTargetSlices unless that call comes first.
     */
    public SearchTarget withWatchDogConnectTimeoutMS(int watchDogConnectTimeoutMS) {
        this.watchDogConnectTimeoutMS = watchDogConnectTimeoutMS;
        return this;
    }

    public int getWatchDogReadTimeoutMS() {
        return this.watchDogReadTimeoutMS;
    }

    public SearchTarget withWatchDogReadTimeoutMS(int watchDogReadTimeoutMS) {
        this.watchDogReadTimeoutMS = watchDogReadTimeoutMS;
        return this;
    }

    @XmlAttribute(name = "targetName", required = true)
    public String targetName;
    /**
     * Left at 0 when the attribute is absent, since an int field cannot be null.
     */
    @XmlAttribute(name = "watchDogConnectTimeoutMS")
    public int watchDogConnectTimeoutMS;
    @XmlAttribute(name = "watchDogReadTimeoutMS")
    public int watchDogReadTimeoutMS;

}
