/*
 * Queries one server through commons-httpclient with a pooled, multi-threaded connection manager.
 * The constructor reads pool limits, stale checking and certificate handling from the options map,
 * and proxy, host and credential settings from ServerInfos. It keeps these in a HostConfiguration
 * and in client state that every request reuses. sendGET and sendPOST build methods; send appends
 * the request path to the server's base path, turns off retries, executes the method and maps the
 * status to a response or an exception. close shuts the pool down.
 */
package com.dalvaza.searchapi.client.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpHost;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.contrib.ssl.EasySSLProtocolSocketFactory;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.io.IOUtils;

/**
 * This class uses the commons-httpclient to query Searchapi.
 */
class CommonsHTTPClient implements SearchAPIHttpClient {

    /**
     * Attached to every successful response as the server it came from.
     */
    private ServerInfos server;

    private final HttpClient httpClient;

    private final HostConfiguration httpConf;

    /**
     * The base path taken from the server URL; each request's path is appended to it in send.
     */
    private final String path;
    
    private final MultiThreadedHttpConnectionManager connectionManager;
    
    protected CommonsHTTPClient(ServerInfos server, Map<String, String> options) {
        this.server = server;

        connectionManager = new MultiThreadedHttpConnectionManager();
        // The options map must hold this key with an integer value. A missing key makes parseInt
        // throw NumberFormatException.
        int maxNumberOfConnections = Integer.parseInt(options.get("http.max_number_of_connections_per_server"));
        // The per-host limit comes from the server when it is positive and from the option
        // otherwise, while the total always comes from the option. For example, a server value of
        // 0 and an option of "20" give 20 per host and 20 in total.
        connectionManager.getParams().setDefaultMaxConnectionsPerHost(server.getMaxConnectionsPerHost() > 0 ? 
                server.getMaxConnectionsPerHost() : maxNumberOfConnections);
        connectionManager.getParams().setMaxTotalConnections(maxNumberOfConnections);
        // This key must be present, or equals throws NullPointerException. Any value other than
        // exactly "true" turns stale checking off.
        connectionManager.getParams().setStaleCheckingEnabled(options.get("http.commons-httpclient.stale_checking_enabled").equals("true"));
        

        httpClient = new HttpClient(connectionManager);

        path = server.getUrl().getPath();

        Protocol protocol;
        // Boolean(String) is true only for "true", ignoring case, so a missing option gives false.
        Boolean skipCertifVerif = new Boolean(options.get("http.commons-httpclient.skip_certif_verification"));

        // The custom socket factory is used only for https with the flag set. The port falls back
        // to the URL's default, 443 for https, when none is given.
        if (server.getUrl().getProtocol().equals("https") && skipCertifVerif) {
            ProtocolSocketFactory socketFactory;
            try {
                socketFactory = new EasySSLProtocolSocketFactory();
            }
            catch (Exception e) {
                throw new Error(e);
            }
            protocol =
                new Protocol("https",socketFactory, server.getUrl().getPort() > 0 ? server.getUrl().getPort() : server.getUrl().getDefaultPort());
        }
        else {
            // In every other case the registered protocol for the URL's scheme is used.
            protocol = Protocol.getProtocol(server.getUrl().getProtocol());
        }

        final HttpHost httpHost =
            new HttpHost(server.getUrl().getHost(), server.getUrl().getPort(), protocol);

        httpConf = new HostConfiguration();

        // A proxy is set only when its host name is non-empty.
        if (server.getProxyHost() != null && server.getProxyHost().length() > 0) {
            httpConf.setProxy(server.getProxyHost(), server.getProxyPort());
        }
        httpConf.setHost(httpHost);

        // Proxy credentials depend only on a non-null proxy login. They are scoped to the proxy
        // host and port in any realm.
        if (server.getProxyLogin() != null) {
            Credentials proxyCreds =
                new UsernamePasswordCredentials(server.getProxyLogin(), server.getProxyPassword());
            httpClient.getState().setProxyCredentials(
                new AuthScope(server.getProxyHost(), server.getProxyPort(), AuthScope.ANY_REALM),
                proxyCreds);
        }

        // Preemptive authentication sends the credentials with the first request instead of
        // waiting for a challenge. The scope reads host and port from httpConf, so this block must
        // come after setHost.
        if (server.getLogin() != null) {
            httpClient.getParams().setAuthenticationPreemptive(true);

            Credentials defaultcreds =
                new UsernamePasswordCredentials(server.getLogin(), server.getPassword());

            httpClient.getState().setCredentials(
                new AuthScope(httpConf.getHost(), httpConf.getPort(), AuthScope.ANY_REALM),
                defaultcreds);
        }
    }

    SearchAPIHttpClientResponse send(String newpath, HttpMethod httpMethod) throws IOException,
            HTTPSearchFailedException
    {
        // The HostConfiguration supplies host, port and protocol, so only the path is set on the
        // method.
        httpMethod.setPath(SearchAPIHttpClientUtils.concatAndEncodePath(path, newpath));
        SearchAPIHttpClientResponse resp = new SearchAPIHttpClientResponse();

        // Disable retries
        httpMethod.getParams().setParameter("http.method.retry-handler",
            new DefaultHttpMethodRetryHandler(0, false));

        // With a retry count of 0, a failed attempt surfaces at once as an IOException. The
        // connection is released before the exception is rethrown.
        try {
            resp.statusCode = httpClient.executeMethod(httpConf, httpMethod);
        }
        catch (IOException e) {
            httpMethod.releaseConnection();
            throw e;
        }

        // Only 200 returns a response, whose stream keeps the connection open. A status of 400 or
        // above gives HTTPSearchFailedException, and any other code becomes an IOException that
        // carries the body.
        if (resp.statusCode == HttpStatus.SC_OK) {
            try {
                resp.is = httpMethod.getResponseBodyAsStream();
                for (Header h : httpMethod.getResponseHeaders()) {
                    resp.responseHeaders.add(new SearchAPIHttpClientUtils.KeyValue(h.getName(), h.getValue()));
                }
                resp.server = server;
            }
            catch (IOException e) {
                httpMethod.releaseConnection();
                throw e;
            }
            return resp;
        }
        else if (resp.statusCode >= HttpStatus.SC_BAD_REQUEST) {
            throw new HTTPSearchFailedException(resp.statusCode, readErrorCodeSafe(httpMethod));
        }
        else {
            throw new IOException("Unexpected HTTP return code: " + resp.statusCode + " with body: "+readErrorCodeSafe(httpMethod));
        }
    }

    
    /**
     * Never throws. A read failure releases the connection and returns a message in place of the
     * body.
     */
    protected String readErrorCodeSafe(HttpMethod method)
    {
        try {
            return IOUtils.toString(method.getResponseBodyAsStream());
        }
        catch (IOException e) {
            method.releaseConnection();
            return "Failed to read error message: " + e.getMessage();
        }
    }
    
    public SearchAPIHttpClientResponse sendGET(Request req) throws IOException,HTTPSearchFailedException
    {
        GetMethod getMethod = new GetMethod();
        getMethod.setQueryString(req.queryString);

        // set query read time out if specified
        if ( req.clientReadTimeoutMS > 0 ){
            // A timeout of zero or less is not applied, so the connection manager's default socket
            // timeout stays in force.
            getMethod.getParams().setSoTimeout(req.clientReadTimeoutMS);
        }

        return send(req.additionalPath, getMethod);
    }

    public SearchAPIHttpClientResponse sendPOST(Request req) throws IOException,HTTPSearchFailedException
    {
        PostMethod postMethod = new PostMethod();
        try {
            // The body is always encoded as UTF-8, so an UnsupportedEncodingException is not
            // expected and is turned into an Error.
            RequestEntity entity = new StringRequestEntity(req.bodyContent,req.bodyContentType, "utf-8");
            postMethod.setRequestEntity(entity);

            // set query read time out if specified
            if ( req.clientReadTimeoutMS > 0 ){
                postMethod.getParams().setSoTimeout(req.clientReadTimeoutMS);
            }
            return send(req.additionalPath, postMethod);
        }
        catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
    }
    
    public void close() {
        // Shuts down the pool created in the constructor, along with its pooled connections.
        connectionManager.shutdown();
    }

}
