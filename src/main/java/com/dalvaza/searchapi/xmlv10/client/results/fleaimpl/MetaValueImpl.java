/*
 * Holds a single metadata value of one of seven kinds, recording the kind in type and filling only
 * the matching field; each typed constructor sets both. The getters switch on type and either
 * convert the stored value or throw java.lang.Error when no conversion exists. Numbers and points
 * become text, TEXT lists are flattened to a string, and strings become bytes. Because the
 * failures are Error rather than Exception, callers catching Exception do not intercept them.
 * toString and the highlighted-text accessors delegate to these converters.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import com.dalvaza.search.internal.answer.PointDouble;
import com.dalvaza.search.internal.answer.PointInteger;
import com.dalvaza.searchapi.xmlv10.client.Meta;
import com.dalvaza.searchapi.xmlv10.client.MetaValue;
import com.dalvaza.searchapi.xmlv10.client.Text;
import com.dalvaza.searchapi.xmlv10.client.TextCut;
import com.dalvaza.searchapi.xmlv10.client.TextSeg;
import com.dalvaza.searchapi.xmlv10.client.results.impl.TextSegImpl;
import com.dalvaza.util.Formatting;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of {@link MetaValue} interface
 */
public class MetaValueImpl implements MetaValue, Serializable {
    private static final long serialVersionUID = -3791214305141643629L;
    /**
     * Set only by the typed constructors; the no-arg constructor leaves it null, and switching on
     * a null enum in the getters throws NullPointerException.
     */
    private Meta.MetaType type;
    long longValue;
    String stringValue;
    List<Text> textValue;
    double doubleValue;
    byte[] binaryValue;
    PointInteger pointIntegerValue;
    PointDouble pointDoubleValue;

    public MetaValueImpl() {
    }

    public MetaValueImpl(List<Text> t) {
        textValue = t;
        type = Meta.MetaType.TEXT;
    }

    public MetaValueImpl(long t) {
        longValue = t;
        type = Meta.MetaType.LONG;
    }

    public MetaValueImpl(double t) {
        doubleValue = t;
        type = Meta.MetaType.DOUBLE;
    }

    public MetaValueImpl(String t) {
        stringValue = t;
        type = Meta.MetaType.STRING;
    }

    public MetaValueImpl(byte[] t) {
        binaryValue = t;
        type = Meta.MetaType.BINARY;
    }

    public MetaValueImpl(PointInteger point) {
        pointIntegerValue = point;
        type = Meta.MetaType.POINT_INTEGER;
    }

    public MetaValueImpl(PointDouble point) {
        pointDoubleValue = point;
        type = Meta.MetaType.POINT_DOUBLE;
    }

    @Override
    public Meta.MetaType getType() {
        return type;
    }

    @Override
    public List<Text> getTextValue() {
        switch(type) {
        case POINT_INTEGER:
            // Points render as x, comma, space, y, e.g. x=3, y=4 gives "3, 4"; the result is a
            // fixed-size single-element list from Arrays.asList.
            return Arrays.asList(new TextSegImpl(
                            "" + pointIntegerValue.x + ", " + pointIntegerValue.y, false
                            ));
        case POINT_DOUBLE:
            return Arrays.asList(new TextSegImpl(
                            "" + pointDoubleValue.x + ", " + pointDoubleValue.y, false
                            ));
        case DOUBLE:
            // Uses Double.toString here, so 10000000.0 becomes "1.0E7", whereas getStringValue
            // goes through Formatting for the same value.
            return Arrays.asList(new TextSegImpl("" + doubleValue, false));
        case LONG:
            return Arrays.asList(new TextSegImpl("" + longValue, false));
        case STRING:
            return Arrays.asList(new TextSegImpl(stringValue, false));
        case TEXT:
            // The stored list itself is returned, so changes made by the caller reach this value.
            return textValue;
        case BINARY:
            // BINARY has no text form; asking for one fails with Error rather than a checked
            // exception.
            throw new Error("BINARY meta value could not be retrieved as Text");
        default:
            throw new Error("Unknown meta type");
        }
    }

    @Override
    public String getStringValue() {
        switch(type) {
        case POINT_INTEGER:
            return "" + pointIntegerValue.x + ", " + pointIntegerValue.y;
        case POINT_DOUBLE:
            return "" + pointDoubleValue.x + ", " + pointDoubleValue.y;
        case DOUBLE:
            return Formatting.doubleToDecimalString(doubleValue);
        case LONG:
            return ""+longValue;
        case STRING:
            return stringValue;
        case TEXT:
            // Flattens the segment list into one string; see textToString.
            return textToString();
        case BINARY:
            throw new Error("BINARY meta value could not be retrieved as String");
        default:
            throw new Error("Unknown meta type " + type);
        }
    }

    @Override
    public byte[] getBytesValue() {
        switch(type) {
        case POINT_INTEGER:
            throw new Error(type + " could not be retrieved as bytes");
        case POINT_DOUBLE:
            throw new Error(type + " could not be retrieved as bytes");
        case DOUBLE:
            throw new Error(type + " could not be retrieved as bytes");
        case LONG:
            throw new Error(type + " could not be retrieved as bytes");
        case STRING:
            // String.getBytes() with no argument encodes with the platform default charset, so the
            // bytes depend on the JVM's configuration.
            return stringValue.getBytes();
        case TEXT:
            throw new Error(type + " could not be retrieved as bytes");
        case BINARY:
            // Returns the stored array itself, so writes by the caller change this value.
            return binaryValue;
        default:
            throw new Error("Unknown meta type " + type);
        }
    }

    /**
     * Concatenates the text parts in order: each TextCut becomes " ... " and every other element
     * is cast to TextSeg and contributes its content, highlighted or not, e.g. [seg "foo", cut,
     * seg "bar"] yields "foo ... bar".
     */
    protected String textToString() {
        StringBuilder result = new StringBuilder();
        for (Text t : textValue) {
            if (t instanceof TextCut) {
                result.append(" ... ");
            } else if (((TextSeg) t).isHighlighted()) {
                result.append(((TextSeg) t).getContent());
            } else {
                result.append(((TextSeg) t).getContent());
            }
        }
        return result.toString();
    }

    @Override
    public String toString() {
        // Delegates to getStringValue, so printing a BINARY value throws Error.
        return getStringValue();
    }

    /**
     * True only for TEXT values, the one kind whose segments are stored as given rather than built
     * on each call.
     */
    public boolean isHighlighted() {
        return type == Meta.MetaType.TEXT;
    }

    public List<Text> getHightlightedText() {
        return getTextValue();
    }

    @Override
    public PointInteger getPointIntegerValue() {
        // The point accessors do no conversion: any other type throws Error naming both the actual
        // and the requested type.
        if( type == Meta.MetaType.POINT_INTEGER)
            return pointIntegerValue;
        else
            throw new Error(type + " could not be retrieved as " + Meta.MetaType.POINT_INTEGER);
    }

    @Override
    public PointDouble getPointDoubleValue() {
        if( type == Meta.MetaType.POINT_DOUBLE)
            return pointDoubleValue;
        else
            throw new Error(type + " could not be retrieved as " + Meta.MetaType.POINT_DOUBLE);
    }
}
