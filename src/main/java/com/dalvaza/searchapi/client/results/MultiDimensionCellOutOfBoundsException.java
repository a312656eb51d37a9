package com.dalvaza.searchapi.client.results;

/**
 * Thrown when a cell lies outside the cube.
 */
public class MultiDimensionCellOutOfBoundsException extends Exception {
  private static final long serialVersionUID = 1L;

  public MultiDimensionCellOutOfBoundsException(String message) {
    super(message);
  }
}
