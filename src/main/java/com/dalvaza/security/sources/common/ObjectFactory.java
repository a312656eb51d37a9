/*
 * Gives JAXB one no-argument factory method for each of the three root types in this package; each
 * method returns a new instance with no fields set.
 */
package com.dalvaza.security.sources.common;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Lets a JAXB context be built from this package's name.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public AuthenticationResult createAuthenticationResult() {
        return new AuthenticationResult();
    }

    public CustomSecurityCommand createCustomSecurityCommand() {
        return new CustomSecurityCommand();
    }

    public CustomSecurityCommandAnswer createCustomSecurityCommandAnswer() {
        return new CustomSecurityCommandAnswer();
    }
}
