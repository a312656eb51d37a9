package com.dalvaza.fetchapi.client;

/**
 * A fetch, preview or thumbnail request failed. For an HTTP error the message carries the status
 * code and the error body.
 */
public class FetchException extends Exception {
	private static final long serialVersionUID = -1857406216094378321L;

	public FetchException(String message) {
		super(message);
	}

	public FetchException(String message, Throwable cause) {
		super(message, cause);
	}
}
