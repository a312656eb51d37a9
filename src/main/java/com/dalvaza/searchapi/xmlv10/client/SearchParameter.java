package com.dalvaza.searchapi.xmlv10.client;

/**
 * Name/value pair of a search request.
 */
public class SearchParameter extends AbstractParameter {
  private static final long serialVersionUID = -6181046233412807410L;

  public SearchParameter(String name, String value) {
    super(name, value);
  }
}
