package com.dalvaza.search.v10;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.namespace.QName;

/**
 * The times of the answer, one attribute each: a number (e.g. milliseconds), "true" or "false".
 * The attribute names are free, so they are kept by name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Time {
    @XmlAnyAttribute
    private Map<QName, String> times;

    public Map<QName, String> getTimes() {
        if (times == null) {
            times = new HashMap<QName, String>();
        }
        return times;
    }
}
