/*
 * Sends GET and POST requests through a FailoverHttpClient that holds every configured server as a
 * weighted host and chooses the target itself. The constructor registers the hosts but takes the
 * alive-check path, the credentials and the request base path from the first entry only. sendGET
 * and sendPOST build a commons-httpclient method and pass it to send, which sets the path,
 * executes the method and turns the status into a response or an exception.
 */
package com.dalvaza.searchapi.client.http;

import com.dalvaza.io.failover.FailoverHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.io.IOUtils;

class AdvancedFailoverClient implements SearchAPIHttpClient {
    FailoverHttpClient httpClients = new FailoverHttpClient();
    private ServerInfos serverInfos[];

    /**
     * serverInfos must be non-empty, because index 0 is read before the loop. Any failure to parse
     * or register a host is rethrown as an Error.
     */
    AdvancedFailoverClient(ServerInfos[] serverInfos, Map<String, String> options) {
        httpClients.setIsAlivePath(serverInfos[0].getIsAlivePath());
        for (ServerInfos si : serverInfos) {
            try {
                // The true flag tells the URI that the string is already escaped.
                URI uri = new org.apache.commons.httpclient.URI(si.getUrl().toString(), true);
                httpClients.addHost(uri,si.getPower());
            } catch (Exception e) {
                throw new Error(e);
            }
        }
        // Credentials are set only when both login and password are non-null, and they come from
        // the first server alone.
        if (serverInfos[0].getLogin() != null && 
                serverInfos[0].getPassword() != null) {
            httpClients.setCredentials(serverInfos[0].getLogin(), serverInfos[0].getPassword());
        }
        this.serverInfos = serverInfos;
    }

    SearchAPIHttpClientResponse send(String additionalPath, HttpMethod httpMethod, ServerInfos origin) throws IOException, HTTPSearchFailedException {
        SearchAPIHttpClientResponse resp = new SearchAPIHttpClientResponse();

        // Only the path of the first server is used; the host is chosen by the failover
        // client at a lower level
        httpMethod.setPath(SearchAPIHttpClientUtils.concatAndEncodePath(serverInfos[0].getUrl().getPath(), additionalPath));
        
        // On an I/O failure the connection is released before the exception is rethrown. On
        // success it stays open, because the returned stream still reads from it.
        try {
            resp.statusCode = httpClients.executeMethod(httpMethod);
        } catch (IOException e) {
            httpMethod.releaseConnection();
            throw e;
        }

        // Only 200 counts as success. A status of 400 or above gives HTTPSearchFailedException
        // with the body text, and any other code, such as 204 or 302, becomes an IOException.
        if (resp.statusCode == HttpStatus.SC_OK) {
            try {
                resp.is = httpMethod.getResponseBodyAsStream();
                for (Header h : httpMethod.getResponseHeaders()) {
                    resp.responseHeaders.add(new SearchAPIHttpClientUtils.KeyValue(h.getName(), h.getValue()));
                }
                // Both senders pass null as origin, so the response's server field is null.
                resp.server = origin;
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

    public SearchAPIHttpClientResponse sendGET(Request req) throws IOException,
            HTTPSearchFailedException
    {
        GetMethod getMethod = new GetMethod();
        getMethod.setQueryString(req.queryString);
        
        // set query read time out if specified
        if ( req.clientReadTimeoutMS > 0 ){
            // A timeout of zero or less is not applied, so the client's default socket timeout
            // stays in force.
            getMethod.getParams().setSoTimeout(req.clientReadTimeoutMS);
        }
        
        return send(req.additionalPath, getMethod, null);
    }

    public SearchAPIHttpClientResponse sendPOST(Request req) throws IOException,
            HTTPSearchFailedException
    {
        PostMethod postMethod = new PostMethod();
        try {
            RequestEntity entity =
                new StringRequestEntity(req.bodyContent, req.bodyContentType, "utf-8");
            postMethod.setRequestEntity(entity);
            
            // set query read time out if specified
            if ( req.clientReadTimeoutMS > 0 ){
                postMethod.getParams().setSoTimeout(req.clientReadTimeoutMS);
            }
            
            return send(req.additionalPath, postMethod, null);
        }
        catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
    }

    public void close() {
        // Shuts down the failover client that holds every registered host.
        httpClients.shutdown();
    }

}
