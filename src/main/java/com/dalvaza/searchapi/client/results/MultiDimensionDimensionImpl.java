/*
 * Holds one dimension of a multidim facet: the header cells built from a chain of sibling
 * categories, plus the dimension's comma-separated Base64 refinement titles. The header cells keep
 * a reference back to this object and read its refinement titles only when queried. getZaps turns
 * those titles into one refinement per title, ordered from the zap with the fewest titles to the
 * one with the most.
 */
package com.dalvaza.searchapi.client.results;

import com.dalvaza.search.internal.answer.SynthesisCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class MultiDimensionDimensionImpl implements MultiDimensionDimension {
  private final List<MultiDimensionDimensionHeaderCell> headers;
  private final SynthesisCategory firstChildCategory;
  private final String facetId;
  final String refinementTitles;


  public MultiDimensionDimensionImpl(
      String facetId,
      String dimensionId,
      SynthesisCategory firstCategory,
      String refinementTitles) {
    this.firstChildCategory = firstCategory;
    headers = new ArrayList<MultiDimensionDimensionHeaderCell>();
    this.facetId = facetId;

    // Adds one header cell per category in the sibling chain. The cells read this object's fields
    // only when queried, so assigning refinementTitles after this loop is enough.
    while(firstCategory != null) {
      headers.add(new MultiDimensionDimensionHeaderCellImpl(facetId, dimensionId, firstCategory, this));
      firstCategory = firstCategory.nextSibling;
    }

    this.refinementTitles = refinementTitles;
  }



  @Override
  public MultiDimensionDimensionHeaderCell getHeaderByTitle(String title) {
    // Linear scan that returns the first header whose computed title matches, or null.
    for(MultiDimensionDimensionHeaderCell h : headers) {
      if(h.getTitle().equals(title)) {
        return h;
      }
    }

    return null;
  }



  @Override
  public List<MultiDimensionDimensionHeaderCell> getHeaders() {
    return headers;
  }

  @Override
  public List<MultiDimensionDimension.Zap> getZaps() {
    return getZaps(facetId);
  }

  @Deprecated
  @Override
  public List<MultiDimensionDimension.Zap> getZaps(String facetId) {
    List<MultiDimensionDimension.Zap> res = new ArrayList<MultiDimensionDimension.Zap>();

    // With no refinement titles or no categories there is nothing to build, so an empty list is
    // returned.
    if(refinementTitles == null || refinementTitles.length() == 0
     || firstChildCategory == null) {
      return res;
    }

    String prefix = "f/" + facetId;
    String curParentPath;
    String curRefinementTitles;
    String title;
    int lastComma;
    int lastSlash;

    curRefinementTitles = refinementTitles;
    curParentPath = firstChildCategory.relPath;
    lastComma = -1;

    // Each pass takes the last comma-separated title, decodes it as the zap title and cuts one
    // segment off the path. The path must therefore hold at least one slash per title, or a
    // RuntimeException is thrown. Example with titles "T1,T2" and relPath "x/y/z" in this branch:
    // the first pass cuts the path to "x/y" and adds "f/id<T1,T2>/dim/x/y", and the second adds
    // "f/id<T1>/dim/x". The other branch adds the path before cutting it, giving "x/y/z" then
    // "x/y".
    if(firstChildCategory.state == 0) {
      // DISPLAYED case: the first zap is the parent of the current path
      do {
        lastComma = curRefinementTitles.lastIndexOf(',');
        title = new String(Base64.decodeBase64(curRefinementTitles.substring(lastComma + 1)));

        lastSlash = curParentPath.lastIndexOf('/');
        if(lastSlash == -1) {
          throw new RuntimeException("Failed to find last slash in " + curParentPath + " relPath=" + firstChildCategory.relPath
              + " title=" + title);
        }
        curParentPath = curParentPath.substring(0, lastSlash);

        res.add(new Zap(prefix
            + "<" + curRefinementTitles + ">/" + firstChildCategory.dimension
            + "/" + curParentPath, title));

        if(lastComma >= 0) {
          curRefinementTitles = curRefinementTitles.substring(0, lastComma);
        }
      }while(lastComma >= 0);
    }else {
      // other states: the first zap is the current path itself
      do {
        lastComma = curRefinementTitles.lastIndexOf(',');
        title = new String(Base64.decodeBase64(curRefinementTitles.substring(lastComma + 1)));

         res.add(new Zap(prefix
            + "<" + curRefinementTitles + ">/" + firstChildCategory.dimension
            + "/" + curParentPath, title));

         lastSlash = curParentPath.lastIndexOf('/');
         if(lastSlash == -1) {
           throw new RuntimeException("Failed to find last slash in " + curParentPath + " relPath=" + firstChildCategory.relPath
             + " title=" + title);
         }
         curParentPath = curParentPath.substring(0, lastSlash);

         if(lastComma >= 0) {
           curRefinementTitles = curRefinementTitles.substring(0, lastComma);
         }
      }while(lastComma >= 0);

    }

    // Zaps are produced starting from the full title list, so reversing puts the zap with the
    // fewest titles first.
    Collections.reverse(res);
    return res;
  }

  public static class Zap implements MultiDimensionDimension.Zap {
    private String zapId;
    private String title;


    Zap(String zapId, String title) {
      this.zapId = zapId;
      this.title = title;
    }

    public String getZapId() {
      return zapId;
    }

    public String getTitle() {
      return title;
    }
  }
}
