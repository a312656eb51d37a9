/*
 * Read from the prefixHandler element of a SuggestXMLAnswer, which leaves it null unless a
 * dispatcher used a prefix handler; both names are plain attributes kept as strings.
 */
package com.dalvaza.mot.suggest.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The prefix handler a suggest dispatcher chose for the query: its name and its class name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SuggestXMLPrefixHandler {

    public String getName() {
        return name;
    }

    public SuggestXMLPrefixHandler withName(String name) {
        this.name = name;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public SuggestXMLPrefixHandler withClassName(String className) {
        this.className = className;
        return this;
    }

    @XmlAttribute(name = "name")
    public String name;
    /**
     * Kept as text only; nothing here loads or checks the class it names.
     */
    @XmlAttribute(name = "className")
    public String className;

    public SuggestXMLPrefixHandler() {
    }
}
