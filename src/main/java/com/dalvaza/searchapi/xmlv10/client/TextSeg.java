package com.dalvaza.searchapi.xmlv10.client;

/**
 * A segment of text of a meta value, highlighted or not.
 */
public interface TextSeg extends Text {
  public String getContent();

  public boolean isHighlighted();

  /**
   * @return the highlight class of the segment, -1 for a segment that is not highlighted
   */
  public int getHighlightClass();
}
