package com.dalvaza.searchapi.client.http;

/**
 * Thrown when the server answers a request with an HTTP error code (400 and above). The message
 * is the error body, as the server wrote it.
 */
public class HTTPSearchFailedException extends Exception {
    /** HTTP status code of the answer */
    public final int httpCode;

    /** Body of the error answer */
    public final String errorBody;

    public HTTPSearchFailedException(int httpCode, String errorBody) {
        super(errorBody);
        this.httpCode = httpCode;
        this.errorBody = errorBody;
    }
}
