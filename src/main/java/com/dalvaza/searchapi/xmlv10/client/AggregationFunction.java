/*
 * Describes one aggregation computed over a category group and where its value sits.
 */
package com.dalvaza.searchapi.xmlv10.client;

public abstract interface AggregationFunction
{
  /**
   * Equals Long.MAX_VALUE, the marker CategoryReducer treats as no value.
   */
  public static final long UNDEFINED_VALUE = 9223372036854775807L;

  public abstract String getFunctionName();

  public abstract String getVirtualExpr();

  public abstract String getId();

  public abstract CategoryGroup getCategoryGroup();

  public abstract ValueType getValueType();

  public abstract int getIdx();

  public static enum ValueType
  {
    INT, FLOAT;
  }
}
