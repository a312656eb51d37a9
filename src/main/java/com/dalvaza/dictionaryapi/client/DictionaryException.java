package com.dalvaza.dictionaryapi.client;

/**
 * A dictionary request failed: transport error or unreadable answer.
 */
public class DictionaryException extends Exception {
  private static final long serialVersionUID = -3410954187023516571L;

  public DictionaryException(String message) {
    super(message);
  }

  public DictionaryException(String message, Throwable cause) {
    super(message, cause);
  }
}
