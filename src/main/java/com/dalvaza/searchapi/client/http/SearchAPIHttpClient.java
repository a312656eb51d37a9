package com.dalvaza.searchapi.client.http;

import java.io.Closeable;
import java.io.IOException;

/**
 * Used to query SearchAPI using the HTTP protocol.
 * 
 */
public interface SearchAPIHttpClient extends Closeable {

    /**
     * This class is used to send request to the HTTP Client.
     */
    class Request {
        String additionalPath;
        String queryString;
        String bodyContent;
        String bodyContentType;
        public int clientReadTimeoutMS;

        /**
         * Creates a GET request with a query string
         * @param additionalPath Path to command
         * @param queryString escaped query string
         */
        public Request(String additionalPath, String queryString) {
            this.additionalPath = additionalPath;
            this.queryString = queryString;
        }

        /**
         * Creates a POST request with a String body
         * @param additionalPath Path to command
         * @param bodyContent Data to post
         * @param bodyContentType content type of the posted data
         */
        public Request(String additionalPath, String bodyContent, String bodyContentType) {
            this.additionalPath = additionalPath;
            this.bodyContent = bodyContent;
            this.bodyContentType = bodyContentType;
        }

    }

    /**
     * Sends a GET request
     *
     * @param req the request
     * @return the response
     * @throws IOException
     * @throws HTTPSearchFailedException
     */
    SearchAPIHttpClientResponse sendGET(Request req) throws IOException,HTTPSearchFailedException;

    /**
     * Sends a POST request
     * @param req the request
     * @return response
     * @throws IOException
     * @throws HTTPSearchFailedException
     */
    SearchAPIHttpClientResponse sendPOST(Request req) throws IOException,HTTPSearchFailedException;

    
    /**
     * Free all resources used by this http client.
     */
    void close();
}
