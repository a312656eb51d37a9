package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.search.internal.answer.PointDouble;
import com.dalvaza.search.internal.answer.PointInteger;

import java.util.List;

/**
 * One value of a meta.
 */
public interface MetaValue {
  public Meta.MetaType getType();

  /**
   * @return the segments of a text value; any other value gives one segment that is not
   *         highlighted
   */
  public List<Text> getTextValue();

  public String getStringValue();

  public byte[] getBytesValue();

  public PointInteger getPointIntegerValue();

  public PointDouble getPointDoubleValue();
}
