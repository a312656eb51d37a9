/*
 * Represents one header cell of a multidim dimension, backed by one SynthesisCategory and by the
 * owning dimension. The cell reads the owner's comma-separated refinement titles each time a
 * refinement or title is asked for. The category's state code decides which title is shown. It
 * also decides whether the cell's own Base64-encoded title is appended to the owner's titles when
 * a refinement string is built.
 */
package com.dalvaza.searchapi.client.results;

import com.dalvaza.search.internal.answer.SynthesisCategory;

import org.apache.commons.codec.binary.Base64;

public class MultiDimensionDimensionHeaderCellImpl implements MultiDimensionDimensionHeaderCell {
  private final String facetId;
  private final String dimensionId;
  private final SynthesisCategory sc;
  private final MultiDimensionDimensionImpl owner;

  public MultiDimensionDimensionHeaderCellImpl(
      String facetId,
      String dimensionId,
      SynthesisCategory sc,
      MultiDimensionDimensionImpl owner) {
    this.facetId = facetId;
    this.dimensionId = dimensionId;
    this.sc = sc;
    this.owner = owner;
  }

  public String getRefinement() {
    return getRefinement(facetId);
  }

  public String getDimensionId() {
    return dimensionId;
  }

  /**
   * Builds "f/<facetId>[<titles>]/<dimension>/<relPath>". For example, with owner titles "T1" a
   * DISPLAYED cell gives "f/id<T1,E>/dim/path", where E is the Base64 of this cell's title in the
   * platform default charset. A non-displayed cell with no owner titles gives "f/id/dim/path".
   */
  public String getRefinement(String facetId) {
    if(owner.refinementTitles != null && owner.refinementTitles.length() > 0) {
      // a displayed category adds its own title to the refinement titles
      if(getState() == MultiDimensionDimensionHeaderCell.State.DISPLAYED) {
        return "f/" + facetId + "<" + owner.refinementTitles + "," + new String(Base64.encodeBase64(getTitle().getBytes())) + ">/"
           + sc.dimension + "/" + sc.relPath;
      }else {
         return "f/" + facetId + "<" + owner.refinementTitles + ">/" + sc.dimension + "/" + sc.relPath;
      }
    }else {
      // easy to handle: there is no refinement
      if(getState() == MultiDimensionDimensionHeaderCell.State.DISPLAYED) {
        return "f/" + facetId + "<" + new String(Base64.encodeBase64(getTitle().getBytes())) + ">/"
          + sc.dimension + "/" + sc.relPath;
      }else {
        return "f/" + facetId + "/" + sc.dimension + "/" + sc.relPath;
      }
    }
  }

  public String getPath() {
    return sc.relPath;
  }

  public String getTitle() {
    if(getState() == MultiDimensionDimensionHeaderCell.State.REFINED) {
      int lastComma = owner.refinementTitles.lastIndexOf(',');
      String lastTitle = lastComma > -1 ? owner.refinementTitles.substring(lastComma) : owner.refinementTitles;
      return new String(Base64.decodeBase64(lastTitle));
    }else {
      if(sc.title != null && sc.title.length() > 0) {
        return sc.title;
      }else {
        // Without a category title the last path segment is used: relPath "a/b/c" gives "c", and a
        // path with no slash is returned whole.
        int lastSlash = sc.relPath.lastIndexOf('/');
        if(lastSlash == -1) {
          return sc.relPath;
        }else {
          return sc.relPath.substring(lastSlash + 1);
        }
      }
    }
  }

  public MultiDimensionDimensionHeaderCell.State getState() {
    // Codes 0, 1 and 2 map to DISPLAYED, REFINED and EXCLUDED, and any other code falls back to
    // DISPLAYED.
    switch(sc.state) {
    case 0:
      return MultiDimensionDimensionHeaderCell.State.DISPLAYED;
    case 1:
      return MultiDimensionDimensionHeaderCell.State.REFINED;
    case 2:
      return MultiDimensionDimensionHeaderCell.State.EXCLUDED;
    }

    return MultiDimensionDimensionHeaderCell.State.DISPLAYED;
  }

  public long getCount() {
    return sc.count;
  }

  public long getLongAggregationValue(int id) {
    // The id indexes the category's aggregation array directly, so an id past its length throws
    // ArrayIndexOutOfBoundsException.
    return sc.longAggregationValues[id];
  }

  public double getDoubleAggregationValue(int id) {
    return sc.doubleAggregationValues[id];
  }
}
