package com.dalvaza.searchapi.xmlv10.client;

/**
 * A search failed: transport, server or answer error.
 */
public class SearchClientException extends Exception {
  private static final long serialVersionUID = 2853160512862915392L;

  public SearchClientException(String message) {
    super(message);
  }

  public SearchClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
