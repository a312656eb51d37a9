package com.dalvaza.searchapi.xmlv10.client;

import java.util.List;

/**
 * A named meta of a hit, with one or more values.
 */
public interface Meta {
  public String getName();

  public void setName(String name);

  /**
   * @return the type of the values, MIXED when they are of several types
   */
  public MetaType getType();

  public List<MetaValue> getValues();

  /**
   * @return the first value, null when there is none
   */
  public MetaValue getValue();

  /**
   * @throws IllegalArgumentException if the values are not longs
   */
  public long[] getLongValues() throws IllegalArgumentException;

  /**
   * @throws IllegalArgumentException if the values are not doubles
   */
  public double[] getDoubleValues() throws IllegalArgumentException;

  /**
   * @return every value as text; text values lose their highlighting and each cut becomes " ... "
   */
  public List<String> getStringValues();

  /**
   * @return the first of {@link #getStringValues()}, null when there is none
   */
  public String getStringValue();

  public static enum MetaType {
    LONG, DOUBLE, STRING, TEXT, BINARY, POINT_INTEGER, POINT_DOUBLE, MIXED
  }
}
