package com.dalvaza.searchapi.xmlv10.client;

/**
 * A key/value info item of a category group.
 */
public class CategoryGroupInfo {
  private final String key;
  private final String value;

  public CategoryGroupInfo(String key, String value) {
    this.key = key;
    this.value = value;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}
