/*
 * Handles authentication, info lookups and resets by sending requests to a named remote security
 * source through one shared HTTP client, and runs custom commands locally by introspection. The
 * two authenticate methods check the login and password locally, build form parameters, try POST
 * and fall back to GET on HTTP 405, then deserialize the JAXB answer. HTTP error codes become
 * either a failed AuthenticationResult or a SecurityException. Each HTTP-based method closes the
 * response stream in a finally block once it has a response. Custom commands never touch the HTTP
 * client and load the security source class from the thread's context class loader instead.
 */
package com.dalvaza.securityapi.client;

import com.dalvaza.mercury.component.tools.IntrospectionHelper;
import com.dalvaza.searchapi.client.http.HTTPSearchFailedException;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClient;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientResponse;
import com.dalvaza.searchapi.client.http.SearchAPIHttpClientUtils;
import com.dalvaza.security.sources.common.AuthenticationResult;
import com.dalvaza.security.sources.common.CustomSecurityCommand;
import com.dalvaza.security.sources.common.CustomSecurityCommandAnswer;
import com.dalvaza.security.sources.common.SecurityException;
import com.dalvaza.xml.JAXBHelper;

import exa.bee.KeyValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

public class SecurityClientImpl implements SecurityClient {
    /**
     * Set only by the constructor and used by every remote call; the security source name is
     * passed as the request path, with suffixes such as "/getInfo" or "/reset" appended for the
     * other operations.
     */
    private SearchAPIHttpClient httpClient;

    public SecurityClientImpl(SearchAPIHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public AuthenticationResult authenticate(String securitySource, String login, String password, boolean checkPassword)
            throws SecurityException {
        // Passing null for optParams means no extra parameters are added to the request.
        return authenticate(securitySource, login, password, checkPassword, null);
    }

    @Override
    public AuthenticationResult authenticate(String securitySource, String login, String password, boolean checkPassword,
                                             List<KeyValue> optParams)
            throws SecurityException {
        Map<String, String> params = new HashMap<>();
        if((login == null) || (login.equals(""))) // impossible to authenticate if user is empty
        {
            return (new AuthenticationResult().withSuccess(false).withCause("user login is mandatory"));
        }


        // When checkPassword is true, a null or empty password fails locally without any request.
        // When it is false, the password is never sent, whatever its value.
        if (checkPassword == true && (password == null || password.length() == 0)) {
            return (new AuthenticationResult().withSuccess(false).withCause("Password required but not provided"));
        }

        params.put("login", login);
        if (checkPassword == true) {
            params.put("password", password);
        }
        params.put("checkPassword", String.valueOf(checkPassword));

        // Optional parameters are put after the built-in ones, so an entry keyed "login",
        // "password" or "checkPassword" overwrites the value set above.
        if (optParams != null) {
            for (KeyValue kv : optParams) {
                params.put(kv.getKey(), kv.getValue());
            }
        }
        // The same encoded string serves as the form-urlencoded POST body and, in the fallback, as
        // the GET query string.
        String queryString = SearchAPIHttpClientUtils.buildGETQueryString(params);

        /* Try to send a POST first */
        SearchAPIHttpClientResponse resp = null;
        try {
            try {
                resp = httpClient.sendPOST(new SearchAPIHttpClient.Request(securitySource, queryString,
                        "application/x-www-form-urlencoded"));
            } catch (HTTPSearchFailedException e) {
                // Only 405 triggers the GET retry. A failure of that GET, or any other POST error
                // code, reaches the outer HTTPSearchFailedException handler.
                if (e.httpCode == 405) {
                    /* Try GET then if POST is not allowed */
                    resp = httpClient.sendGET(new SearchAPIHttpClient.Request(securitySource, queryString));
                } else {
                    throw e;
                }
            }

            Object answer = JAXBHelper.deserializeFromStream(resp.is);
            if (!(answer instanceof AuthenticationResult)) {
                throw new SecurityException("Security source did not respond with a valid AuthenticationResult object, got "
                        + answer.getClass());
            } else {
                return (AuthenticationResult) answer;
            }

        } catch (IOException e) {
            throw new SecurityException(e.getMessage(), e);
        } catch (HTTPSearchFailedException e) {
            // Only 401 turns into an unsuccessful result carrying the server's message. 503, 404
            // and 417 throw with a specific SecurityError, and any other code throws with the code
            // appended to the message.
            switch (e.httpCode) {
                case 401:
                    return new AuthenticationResult().withSuccess(false).withCause(e.getMessage());

                case 503:
                    throw new SecurityException("Security source unavailable (HTTP code 503)", e,
                            SecurityException.SecurityError.SECURITY_SOURCE_UNAVALAIBLE);

                case 404:
                    throw new SecurityException("Security source not found (HTTP code 404)", e,
                            SecurityException.SecurityError.SECURITY_SOURCE_NOT_FOUND);

                case 417:
                    throw new SecurityException("Security source has an invalid configuration (HTTP code 417)", e,
                            SecurityException.SecurityError.BAD_CONFIG_PARAMETERS);
                default:
                    if (e.getMessage() != null) {
                        throw new SecurityException(e.getMessage() + " (HTTP code " + e.httpCode + ")", e);
                    } else {
                        throw new SecurityException("HTTP code " + e.httpCode, e);
                    }
            }
        } catch (JAXBException e) {
            throw new SecurityException("Remote security source did not respond with a valid AuthenticationResult object", e);
        } finally {
            // Runs after a return as well as after a throw. A failure while closing throws a new
            // SecurityException that replaces the return value or the exception already in flight.
            if (resp != null) {
                try {
                    resp.is.close();
                } catch (IOException e) {
                    throw new SecurityException(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public List<KeyValue> getInfo(String securitySource, List<KeyValue> keyValues)
            throws SecurityException {
        String request;

        try {
            request = JAXBHelper.serializeToString(KeyValue.newWithChildren(keyValues));
        } catch (JAXBException e) {
            // A serialization failure is raised as an Error, not a SecurityException, so callers
            // that catch only SecurityException will not see it.
            throw new Error(e);
        }

        SearchAPIHttpClientResponse resp = null;
        try {
            // The key/values are sent as an XML body to the source path with "/getInfo" appended.
            resp = httpClient.sendPOST(new SearchAPIHttpClient.Request(securitySource + "/getInfo", request,
                    "text/xml"));
            Object obj = JAXBHelper.deserializeFromStream(resp.is);

            if (!(obj instanceof KeyValue)) {
                throw new SecurityException("Error while getting info on " + securitySource + ": returned object " +
                        "is not a KeyValue.");
            } else {
                // Returns the children of the answer's root KeyValue, not the root itself.
                return ((KeyValue) obj).getKeyValue();
            }
        } catch (IOException e) {
            throw new SecurityException("Failed to get info", e);
        } catch (HTTPSearchFailedException e) {
            // The server's error body goes into the message, and no cause is attached.
            throw new SecurityException("Error while getting info on security source " + securitySource
                    + " (HTTP code: " + e.httpCode + "): " + e.errorBody);
        } catch (JAXBException e) {
            throw new SecurityException("failed to deserialize get info answer", e);
        } finally {
            if (resp != null) {
                try {
                    resp.is.close();
                } catch (IOException e) {
                    throw new SecurityException(e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public CustomSecurityCommandAnswer customCommand(CustomSecurityCommand command)
            throws SecurityException {
        return execCustomCommand(command);
    }

    /**
     * Works without any HTTP client. It instantiates the class named by the command's class id and
     * executes the named command on a fresh root KeyValue that wraps the command's key values.
     */
    public static CustomSecurityCommandAnswer execCustomCommand(CustomSecurityCommand command)
            throws SecurityException {
        try {
            IntrospectionHelper helper = new IntrospectionHelper();
            helper.instantiateIntrospector(Thread.currentThread().getContextClassLoader(),
                    command.getSecuritySourceClassId());
            KeyValue inRoot = new KeyValue().withKeyValue(command.getKeyValue());
            return (new CustomSecurityCommandAnswer().withKeyValue(helper.execute(null, command.getCommandName(),
                    inRoot)).withSuccess(true));
        } catch (Exception e) {
            throw new SecurityException(command.getSecuritySourceClassId() + " is not Introspectable.", e,
                    SecurityException.SecurityError.BAD_CONFIG_PARAMETERS);
        }
    }

    public void reset(String securitySource) throws SecurityException {
        try {
            // Sends a GET to the source path with "/reset" appended and an empty query. The body
            // is ignored and the stream is closed immediately.
            httpClient.sendGET(new SearchAPIHttpClient.Request(securitySource + "/reset", "")).is.close();
        } catch (Exception e) {
            throw new SecurityException("Error while resetting security source " + securitySource, e);
        }
    }
}
