package com.dalvaza.searchapi.client.results;

/**
 * Thrown when a cell is given with a number of coordinates that is not the number of dimensions
 * of the cube.
 */
public class IncorrectDimensionException extends Exception {
  private static final long serialVersionUID = 1L;

  public IncorrectDimensionException(String message) {
    super(message);
  }
}
