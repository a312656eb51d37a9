/*
 * Holds a suggest prefix handler's name and class name as plain strings, both null until their
 * setters run; the getters return them unchanged, with no check on either value.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SuggestPrefixHandler;

/**
 * Implementation of {@link SuggestPrefixHandler} interface
 */
public class SuggestPrefixHandlerImpl implements SuggestPrefixHandler {
  private String name;
  private String className;

  @Override
  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  @Override
  public String getClassName() {
    return className;
  }

  public void setClassName(final String className) {
    this.className = className;
  }
}
