package com.dalvaza.searchapi.client.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Describes a server to query: its URL, the credentials and proxy to reach it, and how the HTTP
 * clients use it (connection limit, failover power, is-alive path).
 */
public class ServerInfos implements Cloneable {
    private URL url;
    private String login;
    private String password;
    private String proxyHost;
    /** -1 means the default port of the proxy's protocol */
    private int proxyPort = -1;
    private String proxyLogin;
    private String proxyPassword;
    /** 0 means the default of the option http.max_number_of_connections_per_server */
    private int maxConnectionsPerHost;
    /** Failover clients prefer the servers of higher power */
    private int power = 1;
    /** Path the failover client queries to know whether a dead server is back; null means the URL's path */
    private String isAlivePath;

    /**
     * @param url the server's URL, such as http://localhost:10010 or http://localhost:10010/search-api/search
     * @throws MalformedURLException when the URL cannot be parsed
     */
    public ServerInfos(String url) throws MalformedURLException {
        this(new URL(url));
    }

    public ServerInfos(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyLogin() {
        return proxyLogin;
    }

    public void setProxyLogin(String proxyLogin) {
        this.proxyLogin = proxyLogin;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public int getMaxConnectionsPerHost() {
        return maxConnectionsPerHost;
    }

    public void setMaxConnectionsPerHost(int maxConnectionsPerHost) {
        this.maxConnectionsPerHost = maxConnectionsPerHost;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getIsAlivePath() {
        return isAlivePath;
    }

    public void setIsAlivePath(String isAlivePath) {
        this.isAlivePath = isAlivePath;
    }

    /**
     * Returns a copy of the same class; the URL is immutable, so the copy shares it.
     */
    @Override
    public ServerInfos clone() {
        try {
            return (ServerInfos) super.clone();
        }
        catch (CloneNotSupportedException e) {
            // Cannot happen: this class is Cloneable
            throw new Error(e);
        }
    }
}
