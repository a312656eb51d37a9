/*
 * Drives the security client against a StandInServer under /security: authentication with and
 * without a password check, getInfo, custom commands run by a class named in the request, and
 * reset. The tests also check how server failures map to SecurityError values, the fallback from
 * POST to GET, that resets give back their connections, and that a blank login or a missing
 * password fails before any request is made.
 */
package com.dalvaza.securityapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvaza.searchapi.client.http.ServerInfos;
import com.dalvaza.security.sources.common.AuthenticationResult;
import com.dalvaza.security.sources.common.CustomSecurityCommand;
import com.dalvaza.security.sources.common.CustomSecurityCommandAnswer;
import com.dalvaza.security.sources.common.SecurityException;
import com.dalvaza.security.sources.common.SecurityException.SecurityError;

import exa.bee.KeyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class SecurityClientTest {
    private static StandInServer server;
    private static SecurityClient client;

    /** The class a custom command runs: answers each pair of its input with its value upper-cased */
    public static class UpperCase {
        /**
         * Answers one key/value pair per input pair, same key, value upper-cased; it is found by
         * its class name and the command name "upper".
         */
        public KeyValue upper(KeyValue in) {
            KeyValue out = new KeyValue();
            for (KeyValue kv : in.getKeyValue()) {
                out.getKeyValue().add(new KeyValue().withKey(kv.getKey()).withValue(kv.getValue().toUpperCase()));
            }
            return out;
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(0);
        client = SecurityClientFactory.createSecurityClient(
                new ServerInfos[]{new ServerInfos(server.getUrl() + "/security")}, null);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static KeyValue kv(String key, String value) {
        return new KeyValue().withKey(key).withValue(value);
    }

    /**
     * Renders each pair as key=value so whole answers compare as one list, repeated keys included.
     */
    private static List<String> pairs(List<KeyValue> kvs) {
        List<String> ret = new ArrayList<String>();
        for (KeyValue kv : kvs) {
            ret.add(kv.getKey() + "=" + kv.getValue());
        }
        return ret;
    }

    @Test(timeout = 10000)
    public void authenticateGetInfoCustomCommandAndReset() throws Exception {
        // With checkPassword true the password is checked, and the groups come back in the order
        // the server lists them.
        AuthenticationResult r = client.authenticate("ldap", "alice", "wonder", true);
        assertTrue(r.isSuccess());
        assertEquals(Arrays.asList("admins", "network"), r.getGroups());
        // Without checkPassword, the password is neither sent nor checked
        assertEquals(Arrays.asList("storage"), client.authenticate("ldap", "bob", null, false).getGroups());

        // Keys with null values name what is asked for; the answer holds only those, one pair per
        // group value, and does not repeat the login.
        List<KeyValue> info = client.getInfo("ldap", Arrays.asList(kv("login", "alice"), kv("displayName", null),
                kv("groups", null)));
        assertEquals(Arrays.asList("displayName=Alice Martin", "groups=admins", "groups=network"), pairs(info));

        CustomSecurityCommandAnswer a = client.customCommand(new CustomSecurityCommand()
                .withSecuritySourceClassId(UpperCase.class.getName()).withCommandName("upper")
                .withKeyValue(Arrays.asList(kv("login", "carol"), kv("site", "Lyon"))));
        assertTrue(a.isSuccess());
        assertEquals(Arrays.asList("login=CAROL", "site=LYON"), pairs(a.getKeyValue()));

        // Each reset gives its connection back: more resets than the client's connections, then more calls
        ServerInfos two = new ServerInfos(server.getUrl() + "/security");
        two.setMaxConnectionsPerHost(2);
        SecurityClient c = SecurityClientFactory.createSecurityClient(new ServerInfos[]{two}, null);
        // Three resets against at most two connections: if a reset kept its connection, the third
        // would wait for one and hit the test timeout.
        for (int i = 0; i < 3; i++) {
            c.reset("ldap");
        }
        assertTrue(c.authenticate("ldap", "alice", "wonder", true).isSuccess());
    }

    @Test
    public void errorMapping() throws Exception {
        // A wrong password is an unsuccessful result carrying the server's reason, not an
        // exception.
        AuthenticationResult r = client.authenticate("ldap", "alice", "wrong", true);
        assertFalse(r.isSuccess());
        assertEquals("wrong password for alice", r.getCause());
        // 405 to the POST: the same form goes again by GET
        r = client.authenticate("legacy", "carol", "secret", true);
        assertTrue(r.isSuccess());
        assertEquals(Arrays.asList("security"), r.getGroups());

        // Each source name makes the server fail in a different way, which must reach the caller
        // as the matching SecurityError.
        assertError(SecurityError.SECURITY_SOURCE_NOT_FOUND, "nosuch");
        assertError(SecurityError.BAD_CONFIG_PARAMETERS, "broken");
        assertError(SecurityError.SECURITY_SOURCE_UNAVALAIBLE, "down");
        try {
            // A class that cannot be found is reported as a bad configuration, not as a missing
            // source.
            client.customCommand(new CustomSecurityCommand().withSecuritySourceClassId("no.such.Source")
                    .withCommandName("upper"));
            fail();
        } catch (SecurityException e) {
            assertEquals(SecurityError.BAD_CONFIG_PARAMETERS, e.getError());
        }
        try {
            // Unlike authenticate, a reset on an unknown source throws with no SecurityError set.
            client.reset("nosuch");
            fail();
        } catch (SecurityException e) {
            assertNull(e.getError());
        }
    }

    private static void assertError(SecurityError error, String source) {
        try {
            client.authenticate(source, "alice", "wonder", true);
            fail(source);
        } catch (SecurityException e) {
            assertEquals(source, error, e.getError());
        }
    }

    @Test
    public void blankLoginOrMissingPasswordFailsWithoutRequest() throws Exception {
        // An unknown source would throw if a request were sent
        AuthenticationResult r = client.authenticate("nosuch", "", "wonder", true);
        assertFalse(r.isSuccess());
        assertEquals("user login is mandatory", r.getCause());
        // An empty password while checkPassword is true fails the same way, before any request.
        r = client.authenticate("nosuch", "alice", "", true);
        assertFalse(r.isSuccess());
        assertEquals("Password required but not provided", r.getCause());
    }
}
