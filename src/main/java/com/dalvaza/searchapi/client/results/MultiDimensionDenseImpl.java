package com.dalvaza.searchapi.client.results;

/**
 * A cube that stores every cell, in row-major order (the last dimension varies fastest): cell id
 * c holds stored value c. With several values per cell, they are interleaved: value c of the cube
 * at origin o lives at index c * valuesPerCell + o of the flat arrays.
 */
public class MultiDimensionDenseImpl extends MultiDimensionImpl {

  /**
   * @param valuesPerCell the number of values stored per cell; 0 or 1 both mean one value
   * @param origin the index, within a cell's values, of the values of this cube
   */
  public MultiDimensionDenseImpl(int[] sizes, long[] lValues, double[] dValues, int valuesPerCell, int origin) {
    // Every cell is stored, so the default values are never read.
    super(sizes, lValues, dValues, Math.max(valuesPerCell, 1) - 1, origin, 0L, 0.0);
  }

  @Override
  protected long nextValid(int offset, long cellId) {
    // Stored value number offset belongs to cell offset.
    return offset < numCells ? offset : -1L;
  }

  @Override
  protected int offsetOf(long cellId) {
    return (int)cellId;
  }
}
