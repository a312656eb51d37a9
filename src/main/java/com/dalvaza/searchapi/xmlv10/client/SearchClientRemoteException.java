package com.dalvaza.searchapi.xmlv10.client;

/**
 * The server answered a search with a SearchError: its code, type, message and details, and the
 * HTTP status of the answer. getMessage() gives the server's message.
 */
public class SearchClientRemoteException extends SearchClientException {
  private static final long serialVersionUID = -3000470209937251736L;

  private final int code;
  private final int httpCode;
  private final String type;
  private final String details;

  private SearchClientRemoteException(int code, int httpCode, String type, String message,
      String details) {
    super(message);
    this.code = code;
    this.httpCode = httpCode;
    this.type = type;
    this.details = details;
  }

  /**
   * @param code the error code, -1 when the server gave none
   */
  public static SearchClientRemoteException create(int code, int httpCode, String type,
      String message, String details) {
    return new SearchClientRemoteException(code, httpCode, type, message, details);
  }

  public int getCode() {
    return code;
  }

  public int getHttpCode() {
    return httpCode;
  }

  public String getType() {
    return type;
  }

  public String getDetails() {
    return details;
  }
}
