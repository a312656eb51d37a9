package com.dalvaza.searchapi.xmlv10.client;

import java.io.Serializable;

/**
 * A named request parameter. The value may be null, for a parameter that is absent.
 */
public abstract class AbstractParameter implements Serializable {
  private static final long serialVersionUID = 4204318431760917213L;

  protected final String name;
  protected final String value;

  public AbstractParameter(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }
}
