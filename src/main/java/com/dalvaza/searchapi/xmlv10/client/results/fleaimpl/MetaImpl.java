/*
 * Adapts one metadata entry of a search hit to the client Meta interface. The source is either an
 * unmapped HitMeta, which carries its own name and typed value arrays, or a MappedHitMeta, whose
 * name comes from the MetaMapping entry picked by its id and whose type comes from a numeric code.
 * Every accessor first checks which source is set. The value methods then branch on the type that
 * getType reports. Text values are rebuilt chunk by chunk through getText, and textToString
 * flattens them to plain strings. getValue, getStringValue and toString are built on the list
 * methods.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.BinaryBlob;
import com.dalvaza.search.internal.answer.HitMeta;
import com.dalvaza.search.internal.answer.MappedHitMeta;
import com.dalvaza.search.internal.answer.MetaMapping;
import com.dalvaza.search.internal.answer.MetaText;
import com.dalvaza.search.internal.answer.MetaTextChunk;
import com.dalvaza.search.internal.answer.PointDouble;
import com.dalvaza.search.internal.answer.PointInteger;
import com.dalvaza.searchapi.xmlv10.client.Meta;
import com.dalvaza.searchapi.xmlv10.client.MetaValue;
import com.dalvaza.searchapi.xmlv10.client.Text;
import com.dalvaza.searchapi.xmlv10.client.TextCut;
import com.dalvaza.searchapi.xmlv10.client.TextSeg;
import com.dalvaza.searchapi.xmlv10.client.results.impl.TextCutImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.TextSegImpl;
import com.dalvaza.util.Formatting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Meta implementation for the FLEA searchAPI.
 * Our meta can be of several kinds. 
 *
 */
public class MetaImpl implements Meta, Serializable {
  private static final long serialVersionUID = -1410526096242776501L;
  /** Reference if the source is a not mapped Meta element */
  private HitMeta hitMeta;
  /** Reference if the source is a mapped Meta element */
  private MappedHitMeta mappedHitMeta;
  /** Reference if the source is a mapped Meta element */
  private MetaMapping metaMapping;

  /**
   * Constructor for a not mapped meta.
   * @param meta source meta
   */
  public MetaImpl(HitMeta meta) {
    // Only hitMeta is set here. Every accessor tests hitMeta != null first, so this instance
    // always takes the unmapped branches, and metaMapping stays null because those branches never
    // read it.
    hitMeta = meta;
    mappedHitMeta = null;
  }

  /**
   * Constructor for a mapped meta.
   * @param meta source meta
   * @param metaMapping source meta mapping
   */
  public MetaImpl(MappedHitMeta meta, MetaMapping metaMapping) {
    // Only mappedHitMeta and metaMapping are set here, so every accessor takes its mapped branch.
    // The name and type are resolved on each call through metaMapping and mappedHitMeta.type
    // rather than stored here.
    hitMeta = null;
    mappedHitMeta = meta;
    this.metaMapping = metaMapping;
  }

  @Override
  public String getName() {
    // For a mapped meta the name lives in the mapping element indexed by mappedHitMeta.id, not in
    // the hit itself.
    return hitMeta != null
        ? hitMeta.name
        : metaMapping.elements.get(mappedHitMeta.id).name;
  }

  @Override
  public void setName(String name) {
    // In the mapped case this writes into the shared mapping element, so any meta reading that
    // element through the same MetaMapping sees the new name. If neither source is set, the call
    // does nothing.
    if (hitMeta != null) {
      hitMeta.name = name;
    } else if (mappedHitMeta != null) {
      metaMapping.elements.get(mappedHitMeta.id).name = name;
    }
  }

  /**
   * Get int MetaType Constant matching its Search Engine&lt;Com counterpart.
   * @param type internal meta type
   * @return Meta enum corresponding to internal type
   */
  private Meta.MetaType getMetaType(int type) {
    // Decodes the numeric type code of a mapped meta. Codes 0 to 6 and 8 each map to one constant;
    // 7, negative values and anything above 8 fall to the default and throw an Error.
    switch (type) {
    case 0:
      return Meta.MetaType.LONG;
  	case 1:
      return Meta.MetaType.DOUBLE;
    case 2:
      return Meta.MetaType.STRING;
    case 3:
      return Meta.MetaType.TEXT;
    case 4:
    	return Meta.MetaType.BINARY;
    case 5:
    	return Meta.MetaType.POINT_INTEGER;
    case 6:
    	return Meta.MetaType.POINT_DOUBLE;
    case 8: 
      return Meta.MetaType.MIXED;
    default:
      throw new Error("Unimplemented MetaType: " + type);
    }
  }
  
  /**
   * Determine if at least 2 values are set to true in an array.
   * @param test test conditions
   * @return true if at least 2 conditions are set to true
   */
  private static boolean atLeast2Set(boolean... test) {
    // Stops at the second true. For (false, true, false, true) the first true sets oneSet and the
    // second returns true. An empty or single-true argument list returns false.
    boolean oneSet = false;
    for (boolean b : test) {
      if (b) {
        if (oneSet) {
          return true;
        } else {
          oneSet = true;
        }
      }
    }
    return false;
  }

  @Override
  public Meta.MetaType getType() {
    if (hitMeta != null) {
      // deal with MetaType.MIXED
      if (atLeast2Set(hitMeta.textValues != null,  hitMeta.longValues != null, 
                      hitMeta.doubleValues != null, hitMeta.binaryValues != null, 
                      hitMeta.pointDoubleValues != null, hitMeta.pointIntegerValues != null,
                      hitMeta.stringValues != null)) {
        return Meta.MetaType.MIXED;
      }
      // With exactly one array present, the chain picks its type in this order: text, long,
      // double, binary, point double, point integer, string. A hit with every array null reaches
      // the Error.
      if (hitMeta.textValues != null) {
        return Meta.MetaType.TEXT;
      } else if (hitMeta.longValues != null) {
        return Meta.MetaType.LONG;
      } else if (hitMeta.doubleValues != null) {
        return Meta.MetaType.DOUBLE;
      } else if (hitMeta.binaryValues != null) {
        return Meta.MetaType.BINARY;
      } else if (hitMeta.pointDoubleValues != null) {
      	return Meta.MetaType.POINT_DOUBLE;
      } else if (hitMeta.pointIntegerValues != null) {
      	return Meta.MetaType.POINT_INTEGER;
      } else if (hitMeta.stringValues != null) {
        return Meta.MetaType.STRING;
      } else {
        throw new Error("Unknown meta type, no value ?");
      }
    } else {
      // A mapped meta carries its type explicitly, so MIXED here depends only on the code 8, not
      // on which arrays are filled.
      return getMetaType(mappedHitMeta.type);
    }
  }

  @Override
  public List<MetaValue> getValues() {
    // A new list is built on each call, so callers may modify it without touching the source meta.
    List<MetaValue> values = new ArrayList<MetaValue>();
    if (hitMeta != null) {
      // Unmapped arrays are appended in a fixed order: long, double, string, binary, text, point
      // double, point integer. A MIXED unmapped meta therefore yields one list holding every kind
      // in that order, and absent arrays are skipped.
      if (hitMeta.longValues != null) {
        for (long value : hitMeta.longValues) {
          values.add(new MetaValueImpl(value));
        }
      }
      if (hitMeta.doubleValues != null) {
        for (double value : hitMeta.doubleValues) {
          values.add(new MetaValueImpl(value));
        }
      }
      if (hitMeta.stringValues != null) {
        for (String value : hitMeta.stringValues) {
          values.add(new MetaValueImpl(value));
        }
      }
      if (hitMeta.binaryValues != null) {
        for (BinaryBlob blob : hitMeta.binaryValues) {
        	// Only the byte content of each blob is wrapped, not the blob object.
        	values.add(new MetaValueImpl(blob.value));
        }
      }
      if (hitMeta.textValues != null) {
        // Each MetaText becomes one value, made from its chunks converted in order by getText, so
        // a text value keeps its cut markers and highlight classes.
        for (MetaText mt : hitMeta.textValues) {
          List<Text> text = new ArrayList<Text>();
          for (MetaTextChunk mtText : mt.elts) {
            text.add(getText(mtText));
          }
          values.add(new MetaValueImpl(text));
        }
      }
      if (hitMeta.pointDoubleValues != null) {
      	for (PointDouble value : hitMeta.pointDoubleValues) {
     		 values.add(new MetaValueImpl(value));
      	}
      }
      if (hitMeta.pointIntegerValues != null) {
      	for (PointInteger value : hitMeta.pointIntegerValues) {
    		  values.add(new MetaValueImpl(value));
     	 }
      }
    } else if (mappedHitMeta != null) {
      // For scalar types multiValued chooses between the single field and the array. For example,
      // a non-multi LONG gives a one-element list from longValue.
      switch (getType()) {
        case LONG:
          if (!mappedHitMeta.multiValued) {
            values.add(new MetaValueImpl(mappedHitMeta.longValue));
          } else {
            for (long value : mappedHitMeta.longValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          break;
        case DOUBLE:
          if (!mappedHitMeta.multiValued) {
            values.add(new MetaValueImpl(mappedHitMeta.doubleValue));
          } else {
            for (double value : mappedHitMeta.doubleValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          break;
        case STRING:
          if (!mappedHitMeta.multiValued) {
            values.add(new MetaValueImpl(mappedHitMeta.stringValue));
          } else {
            for (String value : mappedHitMeta.stringValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          break;
        case TEXT:
          // Unlike the other scalar cases, TEXT ignores multiValued and always iterates
          // textValues.
          for (MetaText mt : mappedHitMeta.textValues) {
            List<Text> text = new ArrayList<Text>();
            for (MetaTextChunk mtText : mt.elts) {
              text.add(getText(mtText));
            }
            values.add(new MetaValueImpl(text));
          }
          break;
        case BINARY:
          if (!mappedHitMeta.multiValued) {
            // A single binary value is passed as binaryValue itself, while multi-valued blobs are
            // unwrapped to their value field.
            values.add(new MetaValueImpl(mappedHitMeta.binaryValue));
          } else {
          	for (BinaryBlob blob : mappedHitMeta.binaryValues) {
            	values.add(new MetaValueImpl(blob.value));
          	}
          }
          break;
        case POINT_INTEGER:
            if (!mappedHitMeta.multiValued) {
              values.add(new MetaValueImpl(mappedHitMeta.pointIntegerValue));
            } else {
            	for (PointInteger value : mappedHitMeta.pointIntegerValues) {
            		values.add(new MetaValueImpl(value));
            	}
            }
            break;
          case POINT_DOUBLE:
              if (!mappedHitMeta.multiValued) {
                values.add(new MetaValueImpl(mappedHitMeta.pointDoubleValue));
              } else {
                for (PointDouble value : mappedHitMeta.pointDoubleValues) {
                  values.add(new MetaValueImpl(value));
                }
              }
              break;
        // Mapped MIXED values come out as string, text, long, double, point integer, point double,
        // binary, and each absent array is skipped.
        case MIXED:
          if (mappedHitMeta.stringValues != null) {
            for (String value : mappedHitMeta.stringValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          if (mappedHitMeta.textValues != null) {
            for (MetaText mt : mappedHitMeta.textValues) {
              List<Text> text = new ArrayList<Text>();
              for (MetaTextChunk mtText : mt.elts) {
                text.add(getText(mtText));
              }
              values.add(new MetaValueImpl(text));
            }
          }
          if (mappedHitMeta.longValues != null) {
            for (long value : mappedHitMeta.longValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          if (mappedHitMeta.doubleValues != null) {
            for (double value : mappedHitMeta.doubleValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          if (mappedHitMeta.pointIntegerValues != null) {
            for (PointInteger value : mappedHitMeta.pointIntegerValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          if (mappedHitMeta.pointDoubleValues != null) {
            for (PointDouble value : mappedHitMeta.pointDoubleValues) {
              values.add(new MetaValueImpl(value));
            }
          }
          if (mappedHitMeta.binaryValues != null) {
            for (BinaryBlob blob : mappedHitMeta.binaryValues) {
              values.add(new MetaValueImpl(blob.value));
            }
          }
          break;
        default:
          throw new Error("Unimplemented MetaType: " + getType());
      }
    }
    return values;
  }

  @Override
  public MetaValue getValue() {
    // The whole list is built just to take its first element. A meta with no values yields null
    // rather than an exception.
    List<MetaValue> values = getValues();
    if (values.size() > 0) {
      return values.get(0);
    }
    return null;
  }

  @Override
  public long[] getLongValues() throws IllegalArgumentException {
    // The type check goes through getType, so an unmapped meta holding longs plus any other array
    // is MIXED and is rejected here.
    if (getType() != Meta.MetaType.LONG) {
      throw new IllegalArgumentException("Meta is not of type long");
    } else {
      if (hitMeta != null) {
        // The hit's own array is returned, not a copy, so changes made by the caller reach the
        // hit.
        return hitMeta.longValues;
      } else {
        if (mappedHitMeta.multiValued) {
          return mappedHitMeta.longValues;
        } else {
          // A single-valued mapped meta gets a fresh one-element array, so changes to it are not
          // seen by the hit.
          return new long[]{mappedHitMeta.longValue}; 
        }
      }
    }
  }

  @Override
  public double[] getDoubleValues() {
    // Same rules as getLongValues: MIXED is rejected, the unmapped array is returned as is, and a
    // single mapped value is wrapped in a new array.
    if (getType() != Meta.MetaType.DOUBLE) {
      throw new IllegalArgumentException("Meta is not of type double");
    } else {
      if (hitMeta != null) {
        return hitMeta.doubleValues;
      } else {
        if (mappedHitMeta.multiValued) {
          return mappedHitMeta.doubleValues;
        } else {
          return new double[]{mappedHitMeta.doubleValue};
        }
      }
    }
  }

  @Override
  public List<String> getStringValues() {
    // Converts every kind except binary to strings. Longs use string concatenation (42 gives
    // "42"), doubles go through Formatting.doubleToDecimalString, and points become "x, y" (x=3,
    // y=4 gives "3, 4").
    if (hitMeta != null) {
      switch (getType()) {
        case LONG:
          List<String> ret_long = new ArrayList<String>();
          for (long value : hitMeta.longValues) {
            ret_long.add(value + "");
          }
          return ret_long;
        case DOUBLE:
          List<String> ret_double = new ArrayList<String>();
          for (double value : hitMeta.doubleValues) {
            ret_double.add(Formatting.doubleToDecimalString(value));
          }
          return ret_double;
        case STRING:
          // Returns the hit's own string list, so edits made by the caller reach the hit.
          return hitMeta.stringValues;
        case TEXT:
          List<String> ret_text = new ArrayList<String>();
          for (MetaText mt : hitMeta.textValues) {
            List<Text> text = new ArrayList<Text>();
            for (MetaTextChunk mtText : mt.elts) {
              text.add(getText(mtText));
            }
            // Each MetaText collapses to one string, with cuts shown as " ... " and highlighting
            // dropped.
            ret_text.add(textToString(text));
          }
          return ret_text;
        case BINARY:
	        // Binary has no string form here, so both the unmapped and the mapped branch throw an
	        // Error rather than returning a list.
	        throw new Error("Binary type could not be retrieved as String");
        case POINT_INTEGER:
        	List<String> ret_pointInteger = new ArrayList<String>();
        	for (PointInteger pi : hitMeta.pointIntegerValues) {
        		ret_pointInteger.add(pi.x + ", " + pi.y);
        	}
        	return ret_pointInteger;
        case POINT_DOUBLE:
        	List<String> ret_pointDouble = new ArrayList<String>();
        	for (PointDouble pd : hitMeta.pointDoubleValues) {
        		ret_pointDouble.add(pd.x + ", " + pd.y);
        	}
        	return ret_pointDouble;
        case MIXED:
          // Order here is string, text, long, double, point integer, point double. Binary arrays
          // of a MIXED meta are not included, so the result can be shorter than getValues.
          List<String> ret_mixed = new ArrayList<String>();
          if (hitMeta.stringValues != null) {
            for (String value : hitMeta.stringValues) {
              ret_mixed.add(value);
            }
          }
          if (hitMeta.textValues != null) {
            for (MetaText mt : hitMeta.textValues) {
              List<Text> text = new ArrayList<Text>();
              for (MetaTextChunk mtText : mt.elts) {
                text.add(getText(mtText));
              }
              ret_mixed.add(textToString(text));
            }
          }
          if (hitMeta.longValues != null) {
            for (long value : hitMeta.longValues) {
              ret_mixed.add(value + "");
            }
          }
          if (hitMeta.doubleValues != null) {
            for (double value : hitMeta.doubleValues) {
              ret_mixed.add(Formatting.doubleToDecimalString(value));
            }
          }
          if (hitMeta.pointIntegerValues != null) {
        	  for (PointInteger pi : hitMeta.pointIntegerValues) {
            		ret_mixed.add(pi.x + ", " + pi.y);
            	}
          }
          if (hitMeta.pointDoubleValues != null) {
        	  for (PointDouble pd : hitMeta.pointDoubleValues) {
            		ret_mixed.add(pd.x + ", " + pd.y);
            	}
          }
          return ret_mixed;
        default:
          throw new Error("Not implemented meta type: " + getType());
      }
    } else {
      switch (getType()) {
        case LONG:
          if (!mappedHitMeta.multiValued) {
            // Single-valued mapped results use Collections.singletonList, which cannot be
            // modified, while multi-valued results are new ArrayLists.
            return Collections.singletonList(mappedHitMeta.longValue + "");
          } else {
            List<String> ret = new ArrayList<String>();
            for (long value : mappedHitMeta.longValues) {
              ret.add(value + "");
            }
            return ret;
          }
          
        case DOUBLE:
          if (!mappedHitMeta.multiValued) {
            return Collections.singletonList(Formatting.doubleToDecimalString(mappedHitMeta.doubleValue));
          } else {
            List<String> ret = new ArrayList<String>();
            for (double value : mappedHitMeta.doubleValues) {
              ret.add(Formatting.doubleToDecimalString(value));
            }
            return ret;
          }
        case STRING:
          if (!mappedHitMeta.multiValued) {
            return Collections.singletonList(mappedHitMeta.stringValue);
          } else {
            // As in the unmapped case, the mapped hit's own list is returned for multi-valued
            // strings.
            return mappedHitMeta.stringValues;
          }
        case TEXT:
          List<String> ret_text = new ArrayList<String>();
          // TEXT ignores multiValued here as in getValues and reads textValues directly.
          for (MetaText mt : mappedHitMeta.textValues) {
            List<Text> text = new ArrayList<Text>();
            for (MetaTextChunk mtText : mt.elts) {
              text.add(getText(mtText));
            }
            ret_text.add(textToString(text));
          }
          return ret_text;
        case BINARY:
        	throw new Error("Binary type could not be retrieved as String");
        case POINT_INTEGER:
        	if (!mappedHitMeta.multiValued) {
                return Collections.singletonList(mappedHitMeta.pointIntegerValue.x + ", " + mappedHitMeta.pointIntegerValue.y);
              } else {
                List<String> ret = new ArrayList<String>();
                for (PointInteger value : mappedHitMeta.pointIntegerValues) {
                  ret.add(value.x + ", " + value.y);
                }
                return ret;
              }
        case POINT_DOUBLE:
        	if (!mappedHitMeta.multiValued) {
                return Collections.singletonList(mappedHitMeta.pointDoubleValue.x + ", " + mappedHitMeta.pointDoubleValue.y);
              } else {
                List<String> ret = new ArrayList<String>();
                for (PointDouble value : mappedHitMeta.pointDoubleValues) {
                  ret.add(value.x + ", " + value.y);
                }
                return ret;
              }
        case MIXED:
          List<String> ret_mixed = new ArrayList<String>();
          if (mappedHitMeta.stringValues != null) {
            for (String value : mappedHitMeta.stringValues) {
              ret_mixed.add(value);
            }
          }
          if (mappedHitMeta.textValues != null) {
            for (MetaText mt : mappedHitMeta.textValues) {
              List<Text> text = new ArrayList<Text>();
              for (MetaTextChunk mtText : mt.elts) {
                text.add(getText(mtText));
              }
              ret_mixed.add(textToString(text));
            }
          }
          if (mappedHitMeta.longValues != null) {
            for (long value : mappedHitMeta.longValues) {
              ret_mixed.add(value + "");
            }
          }
          if (mappedHitMeta.doubleValues != null) {
            for (double value : mappedHitMeta.doubleValues) {
              ret_mixed.add(Formatting.doubleToDecimalString(value));
            }
          }
          if (mappedHitMeta.pointIntegerValues != null) {
        	  for (PointInteger pi : mappedHitMeta.pointIntegerValues) {
            		ret_mixed.add(pi.x + ", " + pi.y);
            	}
          }
          if (mappedHitMeta.pointDoubleValues != null) {
        	  for (PointDouble pd : mappedHitMeta.pointDoubleValues) {
            		ret_mixed.add(pd.x + ", " + pd.y);
            	}
          }
          return ret_mixed;
        default:
          throw new Error("Not implemented meta type: " + getType());
      }
    }
  }

  /**
   * Create a string from meta text. Strip highlight information 
   * and represent each cut with "..."
   * @param text meta text
   * @return string value of text.
   */
  private String textToString(List<Text> text) {
    // Segments are joined with no separator, and each cut adds " ... ". For example, "foo", a cut
    // and "bar" give "foo ... bar".
    StringBuilder b = new StringBuilder();
    for (Text seg : text) {
      if (seg instanceof TextCut) {
        b.append(" ... ");
      } else {
        // Any Text that is not a TextCut is assumed to be a TextSeg. getText only ever produces
        // these two kinds.
        b.append(((TextSeg) seg).getContent());
      }
    }
    return b.toString();
  }

  /**
   * Create from internal Text definition the Com Text corresponding.
   * @param chunk source chunk
   * @return corresponding Text to source chunk
   */
  private Text getText(MetaTextChunk chunk) {
    // A cut value of 1 marks an elided gap, which carries no content or highlight. Any other value
    // gives a content segment.
    if (chunk.cut == 1) {
      return new TextCutImpl();
    } else {
      TextSegImpl text = new TextSegImpl();
      // -1 means not highlighted, and any other value is a highlight class. For example,
      // highlighted=2 gives a highlighted segment with class 2.
      if (chunk.highlighted != -1) {
        text.setHighlighted(true);
      } else {
        text.setHighlighted(false);
      }
      // The raw value is stored as the class even when it is -1 and the segment is not
      // highlighted.
      text.setHighlightClass(chunk.highlighted);
      text.setContent(chunk.data);
      return text;
    }
  }
  
  @Override
  public String toString() {
    // Produces "name: v1, v2". The first value gets no leading separator because the flag is still
    // false on the first pass.
    StringBuilder sb = new StringBuilder(128);
    sb.append(getName());
    sb.append(": ");
    boolean notFirst = false;
    for (MetaValue v : getValues()) {
      if (notFirst == false) {
        notFirst = true;
        if (notFirst == false) {
          sb.append(", ");
        }
      } else {
        sb.append(", ");
      }
      // Binary values are summarized by their byte count instead of being printed.
      if (v.getType() != Meta.MetaType.BINARY) {
        sb.append(v.getStringValue());
      } else {
    	sb.append("Binary value of size: " + v.getBytesValue().length + " bytes");
      }
    }
    return sb.toString();
  }

  @Override
  public String getStringValue() {
    // Any Error thrown by getStringValues for binary metas propagates from here too. An empty or
    // null list yields null.
    List<String> ret = getStringValues();
    if (ret != null && ret.size() >= 1) {
      return ret.get(0);
    } else {
      return null;
    }
  }
}
