/*
 * Carries the answer to a custom security command as a JAXB-bound document: a success attribute
 * and a list of KeyValue child elements. The with methods return this so an answer can be built in
 * one chain. getKeyValue creates the list on first use, so it never returns null, even for a
 * document with no pairs.
 */
package com.dalvaza.security.sources.common;

import exa.bee.KeyValue;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The outcome of a CustomSecurityCommand: a success flag and the key/value pairs the command
 * returned.
 */
@XmlRootElement(name = "CustomSecurityCommandAnswer")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomSecurityCommandAnswer {

    public boolean isSuccess() {
        return success;
    }

    public CustomSecurityCommandAnswer withSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public List<KeyValue> getKeyValue() {
        if (keyValue == null) {
            keyValue = new ArrayList<KeyValue>();
        }
        return keyValue;
    }

    /**
     * Appends the given pairs; a null list adds nothing.
     */
    public CustomSecurityCommandAnswer withKeyValue(List<KeyValue> values) {
        if (values != null) {
            getKeyValue().addAll(values);
        }
        return this;
    }

    @XmlAttribute(name = "success")
    public boolean success = false;
    @XmlElement(name = "KeyValue")
    public List<KeyValue> keyValue;

    public CustomSecurityCommandAnswer() {
    }
}
