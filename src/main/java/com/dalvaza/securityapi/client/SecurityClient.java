package com.dalvaza.securityapi.client;

import com.dalvaza.security.sources.common.AuthenticationResult;
import com.dalvaza.security.sources.common.CustomSecurityCommand;
import com.dalvaza.security.sources.common.CustomSecurityCommandAnswer;
import com.dalvaza.security.sources.common.SecurityException;

import exa.bee.KeyValue;

import java.util.List;

/**
 * Client of the security sources of a server, each addressed by its name.
 */
public interface SecurityClient {
    /**
     * Authenticates a user against a security source, with no optional parameter.
     */
    AuthenticationResult authenticate(String securitySource, String login, String password, boolean checkPassword)
            throws SecurityException;

    /**
     * Authenticates a user against a security source; the optional pairs are sent with the
     * request.
     */
    AuthenticationResult authenticate(String securitySource, String login, String password, boolean checkPassword,
                                      List<KeyValue> optParams)
            throws SecurityException;

    /**
     * Sends the pairs to the source's info command and returns the pairs of its answer.
     */
    List<KeyValue> getInfo(String securitySource, List<KeyValue> keyValues)
            throws SecurityException;

    /**
     * Runs a custom command of a security source class.
     */
    CustomSecurityCommandAnswer customCommand(CustomSecurityCommand command)
            throws SecurityException;

    /**
     * Resets a security source.
     */
    void reset(String securitySource) throws SecurityException;
}
