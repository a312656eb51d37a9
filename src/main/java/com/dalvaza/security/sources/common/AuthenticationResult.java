package com.dalvaza.security.sources.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What a security source answers to an authentication request: success with the user's groups,
 * or failure with its cause.
 */
@XmlRootElement(name = "AuthenticationResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthenticationResult {

    public boolean isSuccess() {
        return success;
    }

    public AuthenticationResult withSuccess(boolean success) {
        this.success = success;
        return this;
    }

    /**
     * Why the authentication failed; null when it succeeded or the source gave no cause.
     */
    public String getCause() {
        return cause;
    }

    public AuthenticationResult withCause(String cause) {
        this.cause = cause;
        return this;
    }

    /**
     * The groups the user belongs to; never null, the list itself can be filled.
     */
    public List<String> getGroups() {
        if (groups == null) {
            groups = new ArrayList<String>();
        }
        return groups;
    }

    @XmlAttribute(name = "success")
    public boolean success = false;
    @XmlAttribute(name = "cause")
    public String cause;
    @XmlElement(name = "group")
    public List<String> groups;

    public AuthenticationResult() {
    }
}
