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
 * A command for a security source class: the class to instantiate, the name of the method to run
 * and the key/value pairs given to it.
 */
@XmlRootElement(name = "CustomSecurityCommand")
@XmlAccessorType(XmlAccessType.FIELD)
public class CustomSecurityCommand {

    /**
     * The fully qualified name of the security source class.
     */
    public String getSecuritySourceClassId() {
        return securitySourceClassId;
    }

    public CustomSecurityCommand withSecuritySourceClassId(String securitySourceClassId) {
        this.securitySourceClassId = securitySourceClassId;
        return this;
    }

    public String getCommandName() {
        return commandName;
    }

    public CustomSecurityCommand withCommandName(String commandName) {
        this.commandName = commandName;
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
    public CustomSecurityCommand withKeyValue(List<KeyValue> values) {
        if (values != null) {
            getKeyValue().addAll(values);
        }
        return this;
    }

    @XmlAttribute(name = "securitySourceClassId")
    public String securitySourceClassId;
    @XmlAttribute(name = "commandName")
    public String commandName;
    @XmlElement(name = "KeyValue")
    public List<KeyValue> keyValue;

    public CustomSecurityCommand() {
    }
}
