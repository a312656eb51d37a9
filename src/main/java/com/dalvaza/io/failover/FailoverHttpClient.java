package com.dalvaza.io.failover;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Sends each request to one of several equivalent hosts, over commons-httpclient.
 * <p>
 * Hosts are tried by decreasing power; hosts of equal power take turns from one request to the
 * next, which spreads the load over them. A host whose request fails with an IOException is
 * marked dead and the request goes to the next live host; when no host answers, the last failure
 * is thrown. A dead host is skipped for {@link #DEAD_HOST_CHECK_INTERVAL_MS}; after that, the next
 * request first queries its is-alive path, and the host is live again if it answers.
 */
public class FailoverHttpClient {
    /** Time a dead host is skipped before a request checks whether it is back */
    public static final long DEAD_HOST_CHECK_INTERVAL_MS = 2000;

    /** Read timeout of an is-alive check */
    private static final int ALIVE_CHECK_TIMEOUT_MS = 2000;

    /** Connect timeout of every request, so that an unreachable host fails in bounded time */
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private static class Host {
        final HostConfiguration conf = new HostConfiguration();
        final String path;
        final int power;
        /** When the host was marked dead, 0 while it is live */
        volatile long deadSince;

        Host(URI uri, int power) {
            conf.setHost(uri);
            this.path = uri.getEscapedPath();
            this.power = power;
        }
    }

    private final MultiThreadedHttpConnectionManager connectionManager =
        new MultiThreadedHttpConnectionManager();

    private final HttpClient httpClient = new HttpClient(connectionManager);

    /** Hosts by decreasing power, in the order added among equal powers */
    private final List<Host> hosts = new ArrayList<Host>();

    /** Counts the requests, to rotate the hosts of equal power */
    private final AtomicInteger turns = new AtomicInteger();

    private volatile String isAlivePath;

    public FailoverHttpClient() {
        connectionManager.getParams().setConnectionTimeout(CONNECT_TIMEOUT_MS);
        // No retry on the same host: a failed request goes to the next host instead
        httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
            new DefaultHttpMethodRetryHandler(0, false));
    }

    /**
     * Adds a host; only the scheme, host and port of the URI address it, the requests carry their
     * own path.
     * @param power hosts of higher power are tried first
     */
    public synchronized void addHost(URI uri, int power) {
        int i = 0;
        while (i < hosts.size() && hosts.get(i).power >= power) {
            i++;
        }
        hosts.add(i, new Host(uri, power));
    }

    /**
     * @param path absolute path queried on a dead host to know whether it is back; null means the
     *        path of the host's URI. Any HTTP answer below 500 counts as alive.
     */
    public void setIsAlivePath(String path) {
        this.isAlivePath = path;
    }

    /**
     * Sends these credentials, preemptively, to every host.
     */
    public void setCredentials(String login, String password) {
        httpClient.getParams().setAuthenticationPreemptive(true);
        httpClient.getState().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(login, password));
    }

    /**
     * Executes the method on the first live host that answers.
     * @return the HTTP status code of the answer
     * @throws IOException the failure of the last host tried, when none answered
     */
    public int executeMethod(HttpMethod method) throws IOException {
        IOException lastFailure = null;
        for (Host host : candidates()) {
            if (host.deadSince != 0 && !revive(host)) {
                continue;
            }
            try {
                return httpClient.executeMethod(host.conf, method);
            }
            catch (IOException e) {
                method.releaseConnection();
                host.deadSince = System.currentTimeMillis();
                lastFailure = e;
            }
        }
        if (lastFailure == null) {
            throw new IOException("No live host: every host failed less than "
                + DEAD_HOST_CHECK_INTERVAL_MS + " ms ago");
        }
        throw lastFailure;
    }

    /**
     * Returns the hosts in the order to try for the next request: by decreasing power, each group
     * of equal power rotated by one more step than for the previous request.
     */
    private synchronized List<Host> candidates() {
        List<Host> order = new ArrayList<Host>(hosts.size());
        int turn = turns.getAndIncrement() & Integer.MAX_VALUE;
        int end;
        for (int start = 0; start < hosts.size(); start = end) {
            end = start;
            while (end < hosts.size() && hosts.get(end).power == hosts.get(start).power) {
                end++;
            }
            for (int i = 0; i < end - start; i++) {
                order.add(hosts.get(start + (turn + i) % (end - start)));
            }
        }
        return order;
    }

    /**
     * Checks a dead host whose interval has passed; returns true when it is live again.
     */
    private boolean revive(Host host) {
        long now = System.currentTimeMillis();
        if (now - host.deadSince < DEAD_HOST_CHECK_INTERVAL_MS) {
            return false;
        }
        GetMethod check = new GetMethod();
        check.setPath(isAlivePath != null ? isAlivePath : host.path);
        check.getParams().setSoTimeout(ALIVE_CHECK_TIMEOUT_MS);
        try {
            if (httpClient.executeMethod(host.conf, check) < 500) {
                host.deadSince = 0;
                return true;
            }
        }
        catch (IOException e) {
            // Still dead
        }
        finally {
            check.releaseConnection();
        }
        host.deadSince = System.currentTimeMillis();
        return false;
    }

    /**
     * Closes every connection; the client cannot be used afterwards.
     */
    public void shutdown() {
        connectionManager.shutdown();
    }
}
