package com.dalvaza.suggestapi.client;

/**
 * A suggest request failed: transport error, unexpected content type or unreadable answer.
 */
public class SuggestException extends Exception {
    private static final long serialVersionUID = 7021548963254112083L;

    public SuggestException(String message) {
        super(message);
    }

    public SuggestException(String message, Throwable cause) {
        super(message, cause);
    }
}
