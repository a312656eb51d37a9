package com.dalvaza.searchapi.client.results;

import java.util.Arrays;

/**
 * A cube that stores only some cells. The offset deltas give the cells of the stored values, in
 * increasing order: the first delta is the row-major cell id of stored value 0, each next delta
 * the distance from the previous stored cell. Cells that are not stored read as the default
 * values.
 */
public class MultiDimensionSparseImpl extends MultiDimensionImpl {
  /**
   * Cell id of each stored value, summed from the deltas.
   */
  private final long[] cellIds;

  public MultiDimensionSparseImpl(
      int[] sizes,
      long[] lValues,
      double[] dValues,
      long[] offsetDeltas,
      int stride, int origin,
      long defaultLongValue, double defaultDoubleValue) {
    super(sizes, lValues, dValues, stride, origin, defaultLongValue, defaultDoubleValue);

    cellIds = new long[offsetDeltas.length];
    long cellId = 0;
    for(int i = 0; i < offsetDeltas.length; i++) {
      cellId += offsetDeltas[i];
      cellIds[i] = cellId;
    }
  }

  @Override
  protected long nextValid(int offset, long cellId) {
    return offset < cellIds.length ? cellIds[offset] : -1L;
  }

  @Override
  protected int offsetOf(long cellId) {
    // The cell ids increase, so a binary search finds the stored value of the cell, if any.
    int offset = Arrays.binarySearch(cellIds, cellId);
    return offset >= 0 ? offset : -1;
  }
}
