package com.dalvaza.searchapi.client.results;

/**
 * One stored value of a {@link MultiDimension}, with its cell.
 */
public class MultiDimensionValue {
  private final int[] cell;
  private final long longValue;
  private final double doubleValue;

  public MultiDimensionValue(int[] cell, long longValue, double doubleValue) {
    this.cell = cell;
    this.longValue = longValue;
    this.doubleValue = doubleValue;
  }

  /**
   * @return one index per dimension
   */
  public int[] getCell() {
    return cell;
  }

  public long getLongValue() {
    return longValue;
  }

  /**
   * @return the double value, the long value widened when the cube holds longs only
   */
  public double getDoubleValue() {
    return doubleValue;
  }
}
