/*
 * Base of the value cubes. It maps a tuple of per-dimension indices to a row-major cell id, asks
 * the subclass for the storage offset of that cell, and reads the value at origin + stride *
 * offset in the given long and double arrays. Several cubes can read one shared array, each at its
 * own origin. Subclasses define offsetOf, which returns -1 for cells with no stored value, and
 * nextValid, which drives iteration.
 */
package com.dalvaza.searchapi.client.results;

import java.util.Arrays;
import java.util.Iterator;

public abstract class MultiDimensionImpl implements MultiDimension {
  protected int numCells;
  protected int[] sizes;

  private long[] lValues;
  private double[] dValues;
  private int stride;
  private int origin;
  private long defaultLongValue;
  private double defaultDoubleValue;

  @Override
  public long getLongValue(Integer... cell) throws MultiDimensionCellOutOfBoundsException, IncorrectDimensionException {
    int offset = offsetOf(cellToCellId(cell));
    // A cell with no stored value yields the default given at construction.
    return offset == -1 ? defaultLongValue : lValues[origin + stride * offset];
  }

  @Override
  public double getDoubleValue(Integer... cell) throws MultiDimensionCellOutOfBoundsException, IncorrectDimensionException {
    int offset = offsetOf(cellToCellId(cell));

    if(dValues == null) {
      // Without a double array the long values are returned widened, and a missing cell then reads
      // as the long default.
      return offset == -1 ? defaultLongValue : lValues[origin + stride * offset];
    }else {
      return offset == -1 ? defaultDoubleValue : dValues[origin + stride * offset];
    }
  }

  @Override
  public Iterator<MultiDimensionValue> iterator() {
    return new MultiDimensionIterator(this);
  }

  private static class MultiDimensionIterator implements Iterator<MultiDimensionValue> {
    private long cellId;
    private int offset;
    private MultiDimensionImpl container;

    public MultiDimensionIterator(MultiDimensionImpl container) {
      this.container = container;
      offset = 0;

      // The cursor pairs a storage offset, which advances by one per element, with the cell id
      // that nextValid finds for it; -1 marks the end.
      cellId = container.nextValid(0, 0L);
    }

    @Override
    public boolean hasNext() {
      return cellId != -1L;
    }

    @Override
    public MultiDimensionValue next() {
      int actualOffset = container.origin + container.stride * offset;

      MultiDimensionValue ret = new MultiDimensionValue(
        container.cellIdToCell(cellId),
        container.lValues[actualOffset],
        container.dValues == null ? container.lValues[actualOffset] : container.dValues[actualOffset]);

      offset++;
      cellId = container.nextValid(offset, cellId);

      return ret;
    }

    @Override
    public void remove() {
      // cannot remove from a multi dimension container
      throw new UnsupportedOperationException();
    }
  }

  protected MultiDimensionImpl(
      int[] sizes,
      long[] lValues,
      double[] dValues,
      int stride, int origin,
      long defaultLongValue, double defaultDoubleValue) {
    this.sizes = sizes;
    this.lValues = lValues;
    this.dValues = dValues;
    this.numCells = 1;
    // The stored stride is one more than the argument: with stride argument 2 and origin 1,
    // offsets 0, 1 and 2 read array indices 1, 4 and 7.
    this.stride = stride + 1;
    this.origin = origin;

    for(int s : sizes) {
      numCells *= s;
    }

    this.defaultLongValue = defaultLongValue;
    this.defaultDoubleValue = defaultDoubleValue;
  }


  /**
  * Convert a cell (a tuple whose size is the number of dimensions) into a unique identifier.
   *
   * @return the unique identifier
   */
   long cellToCellId(Integer[] cell) throws MultiDimensionCellOutOfBoundsException, IncorrectDimensionException {
    if(cell.length != sizes.length) {
      throw new IncorrectDimensionException("Dimension is " + sizes.length
          + " but cell with dimension " + cell.length + " given.");
    }
    // Row-major fold: with sizes {3, 4} the cell [2, 1] gives 2 * 4 + 1 = 9. The first index is
    // only checked for being negative here; a too large one, such as [3, 0], gives 12, which the
    // numCells check rejects.
    long ret = cell[0];
    boolean outside = cell[0] < 0;
    for(int i = 1; i < sizes.length; i++) {
      ret = ret * sizes[i] + cell[i];
      outside |= cell[i] < 0 || cell[i] >= sizes[i];
    }

    if(outside || ret >= numCells) {
      throw new MultiDimensionCellOutOfBoundsException("Cell " + Arrays.toString(cell) + " is out of bounds.");
    }

    return ret;
  }

  int[] cellIdToCell(long cellId) {
    // convert the one dimensional cell id into one index per dimension:
    int[] ret = new int[sizes.length];
    // Peels indices off from the outermost dimension: with sizes {3, 4} and id 9 the quotient
    // becomes 4, so the first index is 9 / 4 = 2 with remainder 1. The quotient then becomes 1, so
    // the second index is 1, giving [2, 1].
    long curQuotient = numCells;

    for(int i = 0; i < sizes.length; i++) {
      curQuotient /= sizes[i];

      ret[i] = (int)((cellId / curQuotient));
      cellId -= ret[i] * curQuotient;
    }

    return ret;
  }

  protected abstract long nextValid(int offset, long cellId);

  /**
  * Returns the actual offset of the content or -1.
  *
  * This is useful for sparse multidims.
  */
  protected abstract int offsetOf(long cellId);
}
