package standin;

import com.dalvaza.security.sources.common.AuthenticationResult;
import com.dalvaza.xml.JAXBHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import exa.bee.KeyValue;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/** Part of the stand-in search server: the security sources, /security/SOURCE[/getInfo|/reset]. */
class SecurityHandler implements HttpHandler {
    private final StandInServer server;

    SecurityHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] path = StandInServer.subPath(ex).split("/", 2);
        String source = path[0], command = path.length > 1 ? path[1] : "";
        String behaviour = server.sources.get(source);
        try {
            if (behaviour == null) {
                StandInServer.send(ex, 404, "text/plain", "unknown security source " + source);
            } else if (command.equals("reset")) {
                StandInServer.send(ex, 200, "text/plain", "");
            } else if (behaviour.equals("misconfigured")) {
                StandInServer.send(ex, 417, "text/plain", "security source " + source + " is misconfigured");
            } else if (behaviour.equals("unavailable")) {
                StandInServer.send(ex, 503, "text/plain", "security source " + source + " is unavailable");
            } else if (command.equals("getInfo")) {
                KeyValue in = (KeyValue) JAXBHelper.deserializeFromStream(ex.getRequestBody());
                xml(ex, getInfo(source, in));
            } else if (!command.isEmpty()) {
                StandInServer.send(ex, 404, "text/plain", "unknown command " + command);
            } else if (behaviour.equals("getonly") && ex.getRequestMethod().equals("POST")) {
                StandInServer.send(ex, 405, "text/plain", "POST not allowed on " + source);
            } else {
                authenticate(ex, source);
            }
        } catch (JAXBException | ClassCastException e) {
            StandInServer.send(ex, 400, "text/plain", "bad request: " + e);
        }
    }

    private void authenticate(HttpExchange ex, String source) throws IOException, JAXBException {
        Map<String, List<String>> p = StandInServer.params(ex);
        StandInServer.User u = user(source, StandInServer.param(p, "login"));
        AuthenticationResult r = new AuthenticationResult();
        if (u == null) {
            r.withCause("unknown user " + StandInServer.param(p, "login"));
        } else if (!"false".equals(StandInServer.param(p, "checkPassword")) && !u.password.equals(StandInServer.param(p, "password"))) {
            StandInServer.send(ex, 401, "text/plain", "wrong password for " + u.login);
            return;
        } else {
            r.withSuccess(true).getGroups().addAll(u.groups);
        }
        xml(ex, r);
    }

    /** The pair "login" names the user; every other pair's key is asked for, one pair per value. */
    private KeyValue getInfo(String source, KeyValue in) {
        StandInServer.User u = null;
        for (KeyValue kv : in.getKeyValue()) {
            if ("login".equals(kv.getKey())) {
                u = user(source, kv.getValue());
            }
        }
        KeyValue out = new KeyValue();
        for (KeyValue kv : in.getKeyValue()) {
            if (u != null && "groups".equals(kv.getKey())) {
                for (String g : u.groups) {
                    out.getKeyValue().add(new KeyValue().withKey("groups").withValue(g));
                }
            } else if (u != null && "displayName".equals(kv.getKey())) {
                out.getKeyValue().add(new KeyValue().withKey("displayName").withValue(u.displayName));
            }
        }
        return out;
    }

    private StandInServer.User user(String source, String login) {
        for (StandInServer.User u : server.users) {
            if (u.source.equals(source) && u.login.equals(login)) {
                return u;
            }
        }
        return null;
    }

    private static void xml(HttpExchange ex, Object o) throws IOException, JAXBException {
        StandInServer.send(ex, 200, "text/xml; charset=UTF-8", JAXBHelper.serializeToString(o));
    }
}
