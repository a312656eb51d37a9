package com.dalvaza.searchapi.client.results;

/**
 * A cube of values, one per cell; a cell has one index per dimension. Iterating gives the stored
 * values only, in increasing cell order.
 */
public interface MultiDimension extends Iterable<MultiDimensionValue> {

  /**
   * @return the value of the cell as a long, or the cube's default when the cell holds none
   */
  public long getLongValue(Integer... cell) throws MultiDimensionCellOutOfBoundsException, IncorrectDimensionException;

  /**
   * @return the value of the cell as a double, or the cube's default when the cell holds none
   */
  public double getDoubleValue(Integer... cell) throws MultiDimensionCellOutOfBoundsException, IncorrectDimensionException;
}
