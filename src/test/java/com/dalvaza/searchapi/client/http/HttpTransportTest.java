/*
 * Starts three loopback servers once for the whole class and drives the HTTP transports against
 * them: failover clients, the GET/POST choice, preemptive login, the mapping of HTTP errors to
 * exceptions and the read timeout. Two are StandInServer instances, one of them started with a
 * user option. The third is an HttpServer whose reply shows what each request carried. The helpers
 * search and get close their client in a finally block, so each client they receive serves one
 * request.
 */
package com.dalvaza.searchapi.client.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvaza.io.failover.FailoverHttpClient;
import com.dalvaza.searchapi.xmlv10.client.SearchAPIVersion;
import com.dalvaza.searchapi.xmlv10.client.SearchClient;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;
import com.dalvaza.searchapi.xmlv10.client.SearchClientFactory;
import com.dalvaza.searchapi.xmlv10.client.SearchClientTest;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

public class HttpTransportTest {
    private static final String SEARCH = "/search-api/search";
    /**
     * Shared by every test; started in start and stopped in stop, so no test may stop them.
     */
    private static StandInServer live, guarded;
    private static HttpServer echo;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 lets the system pick a free port, so each URL is read back from the server rather
        // than fixed here.
        live = StandInServer.start(0);
        // Started with the login and password that loginIsSentPreemptively sets on its first
        // server.
        guarded = StandInServer.start(0, "--user=login:password");
        echo = echo(0);
    }

    @AfterClass
    public static void stop() {
        live.stop();
        guarded.stop();
        // A delay of 0 stops the echo server at once, without waiting for open exchanges.
        echo.stop(0);
    }

    /**
     * A server that answers "METHOD port length-of-q authorization" with the status given by the
     * parameter "status" (200 by default), after the milliseconds given by "sleep".
     */
    private static HttpServer echo(int port) throws IOException {
        // Bound to the loopback address only, with backlog 0, which HttpServer treats as the
        // system default.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The context "/" matches every path, so both "/x" and SEARCH reach this handler.
        s.createContext("/", ex -> {
            java.util.Map<String, List<String>> p = StandInServer.params(ex);
            String q = StandInServer.param(p, "q"), status = StandInServer.param(p, "status");
            try {
                // Waits before answering so the timeout test can outlast the client's limit;
                // without "sleep" there is no delay, and a non-numeric value throws
                // NumberFormatException.
                Thread.sleep(Long.parseLong(p.containsKey("sleep") ? StandInServer.param(p, "sleep") : "0"));
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so the interruption is wrapped.
                throw new IOException(e);
            }
            // With q=abc and no credentials the body reads "GET <port> 3 null": string
            // concatenation prints an absent header as "null", and the port is the echo server's
            // own.
            StandInServer.send(ex, status == null ? 200 : Integer.parseInt(status), "text/plain",
                    ex.getRequestMethod() + " " + ex.getLocalAddress().getPort() + " " + (q == null ? 0 : q.length())
                    + " " + ex.getRequestHeaders().getFirst("Authorization"));
        });
        s.start();
        return s;
    }

    private static String url(HttpServer s) {
        // Returns no path: callers append SEARCH or use the bare root.
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    private static Properties options(String key, String value) {
        Properties o = new Properties();
        o.setProperty(key, value);
        return o;
    }

    /** Searches, closes the client and returns the urls of the hits */
    private static List<String> search(SearchClient c, String q) throws Exception {
        try {
            return SearchClientTest.urls(c.getResults(c.newSearchQuery().setParameter("q", q)).getHitsIterator());
        } finally {
            c.close();
        }
    }

    /** Sends a GET without parameters, closes the client and returns the answer */
    private static String get(SearchAPIHttpClient c) throws IOException, HTTPSearchFailedException {
        try {
            // Sends path "x" with empty parameters and reads the whole response stream as UTF-8.
            return IOUtils.toString(c.sendGET(new SearchAPIHttpClient.Request("x", "")).is, "UTF-8");
        } finally {
            c.close();
        }
    }

    @Test
    public void failoverClientsAnswerFromTheLiveServer() throws Exception {
        // Nothing is started on this port, so every request to the first URL fails and the answer
        // must come from the second.
        String dead = "http://127.0.0.1:" + SearchClientTest.freePort() + SEARCH;
        for (String type : new String[] {"simple", "advanced"}) {
            SearchClient c = SearchClientFactory.createSearchClient(new String[] {dead, live.getUrl() + SEARCH},
                    SearchAPIVersion.V6R2014, options("http.failover_type", type));
            // The failover type is the assertion message, so a failure names the client that
            // broke.
            assertEquals(type, SearchClientTest.ROUTING, search(c, "routing"));
        }
    }

    @Test
    public void postAbove1024CharactersGetUpTo1024() throws Exception {
        for (String type : new String[] {"sun", "commons"}) {
            for (int length : new int[] {1024, 1025}) {
                SearchClient c = SearchClientFactory.createSearchClient(url(echo) + SEARCH, SearchAPIVersion.XMLV10_50,
                        options("http.client_type", type));
                // Building the request with an empty q measures its fixed part. The text then
                // fills the request to exactly length characters: if the fixed part were 30, the
                // text would be 994 characters for 1024 and 995 for 1025.
                SearchQuery q = c.newSearchQuery().setParameter("q", "");
                char[] text = new char[length - q.buildRequest().length()];
                Arrays.fill(text, 'x');
                q.setParameter("q", new String(text));
                // The echoed method shows the switch: exactly 1024 characters still go by GET, and
                // 1025 go by POST. The q length proves the whole text arrived either way.
                assertEquals((length > 1024 ? "POST " : "GET ") + echo.getAddress().getPort() + " " + text.length
                        + " null", c.getResultsAsString(q));
                c.close();
            }
        }
    }

    @Test
    public void loginIsSentPreemptively() throws Exception {
        ServerInfos si = new ServerInfos(url(echo));
        si.setLogin("login");
        si.setPassword("password");
        for (String type : new String[] {"sun", "commons"}) {
            // The echo server never answers 401, so the header can only appear if it was sent on
            // the first request, unprompted.
            assertEquals(type, "GET " + echo.getAddress().getPort() + " 0 Basic bG9naW46cGFzc3dvcmQ=",
                    get(HttpClientFactory.createClient(new ServerInfos[] {si}, Collections.singletonMap("http.client_type", type))));
        }

        // The advanced failover client sends them through its own client
        ServerInfos[] servers = {new ServerInfos(guarded.getUrl() + SEARCH), new ServerInfos(guarded.getUrl() + SEARCH)};
        // Both entries name the guarded server, but only the first carries the login.
        servers[0].setLogin("login");
        servers[0].setPassword("password");
        assertEquals(Arrays.asList("file:///docs/spanning-tree.txt"), search(SearchClientFactory.createSearchClient(
                servers, SearchAPIVersion.V6R2014, options("http.failover_type", "advanced")), "spanning"));
    }

    @Test
    public void httpErrorsBecomeExceptions() throws Exception {
        for (String type : new String[] {"sun", "commons"}) {
            SearchAPIHttpClient c = HttpClientFactory.createClient(new ServerInfos[] {new ServerInfos(url(echo))},
                    Collections.singletonMap("http.client_type", type));
            try {
                // status=404 makes the echo server fail. q=abc shows up as length 3 in the error
                // body that the exception keeps.
                c.sendGET(new SearchAPIHttpClient.Request("/x", "status=404&q=abc"));
                fail(type);
            } catch (HTTPSearchFailedException e) {
                assertEquals(404, e.httpCode);
                assertEquals("GET " + echo.getAddress().getPort() + " 3 null", e.errorBody);
            }
            try {
                // A 202 answer to a POST is still refused, as an IOException whose message names
                // the status.
                c.sendPOST(new SearchAPIHttpClient.Request("/x", "status=202", "application/x-www-form-urlencoded"));
                fail(type);
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("202"));
            }
            c.close();
        }
    }

    @Test
    public void queryReadTimeoutIsHonoured() throws Exception {
        for (String type : new String[] {"sun", "commons"}) {
            SearchClient c = SearchClientFactory.createSearchClient(url(echo) + SEARCH, SearchAPIVersion.XMLV10_50,
                    options("http.client_type", type));
            // The server waits 1000 ms, five times the 200 ms client limit set next.
            SearchQuery q = c.newSearchQuery().setParameter("q", "abc").setParameter("sleep", "1000");
            q.setClientTimeoutMS(200);
            try {
                c.getResultsAsString(q);
                fail(type);
            } catch (SearchClientException e) {
                // Both transports must report the timeout as the cause, not as a generic failure.
                assertTrue(type, e.getCause() instanceof java.net.SocketTimeoutException);
            }
            c.close();
        }
    }

    private static String get(FailoverHttpClient f) throws IOException {
        GetMethod m = new GetMethod();
        m.setPath("/x");
        try {
            f.executeMethod(m);
            return m.getResponseBodyAsString();
        } finally {
            // Releasing in finally returns the connection to the failover client even when
            // executeMethod throws.
            m.releaseConnection();
        }
    }

    @Test
    public void failoverSetsADeadHostAsideUntilItAnswers() throws Exception {
        int port = SearchClientTest.freePort();
        // The two expected bodies differ only by port, so each assertion tells which host
        // answered.
        String fromEcho = "GET " + echo.getAddress().getPort() + " 0 null", fromBack = "GET " + port + " 0 null";
        FailoverHttpClient f = new FailoverHttpClient();
        // The host on the free port gets power 2 and echo gets power 1. The first request finds
        // nothing listening on the free port and sets that host aside.
        f.addHost(new URI("http://127.0.0.1:" + port, true), 2);
        f.addHost(new URI(url(echo), true), 1);
        // Path the client probes when it checks a host that was set aside.
        f.setIsAlivePath("/alive");
        assertEquals(fromEcho, get(f));
        HttpServer back = echo(port);
        try {
            // Still set aside, then checked and taken back
            assertEquals(fromEcho, get(f));
            // Waits one check interval so the dead host is probed again before the next request.
            Thread.sleep(FailoverHttpClient.DEAD_HOST_CHECK_INTERVAL_MS);
            // Once the back server answers the probe, the host of higher power takes the requests
            // again.
            assertEquals(fromBack, get(f));

            // The simple failover client too asks the server of higher power first
            ServerInfos weak = new ServerInfos(url(echo)), strong = new ServerInfos(url(back));
            strong.setPower(2);
            // Null options give the default client, which the comment above shows is the simple
            // failover client.
            assertEquals(fromBack, get(HttpClientFactory.createClient(new ServerInfos[] {weak, strong}, null)));
        } finally {
            back.stop(0);
            // Runs after the back server stops, even when an assertion fails, so no server or
            // client outlives the test.
            f.shutdown();
        }

        // Every server down
        String dead = "http://127.0.0.1:" + port + SEARCH;
        for (String type : new String[] {"simple", "advanced"}) {
            try {
                search(SearchClientFactory.createSearchClient(new String[] {dead, dead},
                        SearchAPIVersion.V6R2014, options("http.failover_type", type)), "routing");
                fail(type);
            } catch (SearchClientException e) {
                // When every server is down, the transport error becomes a SearchClientException
                // whose message starts with "IO Exception".
                assertTrue(e.getMessage(), e.getMessage().startsWith("IO Exception"));
            }
        }
    }
}
