package com.dalvaza.searchapi.xmlv10.client;

/**
 * Reads request argument values.
 */
public class ArgUtils {
  /**
   * "true", "yes", "on" and "1" are true, in any case and with surrounding spaces ignored. Any
   * other value, null included, is false.
   */
  public static boolean isTrue(String value) {
    if (value == null) {
      return false;
    }
    String v = value.trim();
    return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equalsIgnoreCase("on")
        || v.equals("1");
  }
}
