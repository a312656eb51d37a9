package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.search.internal.answer.PointDouble;
import com.dalvaza.search.internal.answer.PointInteger;
import com.dalvaza.searchapi.xmlv10.client.Meta;
import com.dalvaza.searchapi.xmlv10.client.MetaValue;
import com.dalvaza.searchapi.xmlv10.client.Text;
import com.dalvaza.searchapi.xmlv10.client.TextCut;
import com.dalvaza.searchapi.xmlv10.client.TextSeg;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A meta value read from an XML answer: a string (MetaString) or a list of text segments and cuts
 * (MetaText). The XML carries no other type, so numbers and points come as strings and are parsed
 * on demand.
 */
public class MetaValueImpl implements MetaValue, Serializable {
    private static final long serialVersionUID = 2371659804125046637L;

    private String stringValue;
    /**
     * Non-null for a text value, which the parser fills through getHightlightedText.
     */
    private List<Text> textValue;
    private boolean highlighted;

    @Override
    public Meta.MetaType getType() {
        return textValue != null ? Meta.MetaType.TEXT : Meta.MetaType.STRING;
    }

    @Override
    public List<Text> getTextValue() {
        if (textValue != null) {
            return textValue;
        }
        return Arrays.asList(new TextSegImpl(stringValue, false));
    }

    /**
     * A text value is flattened: each TextCut becomes " ... " and highlighting is dropped.
     */
    @Override
    public String getStringValue() {
        if (textValue == null) {
            return stringValue;
        }
        StringBuilder result = new StringBuilder();
        for (Text t : textValue) {
            if (t instanceof TextCut) {
                result.append(" ... ");
            } else {
                result.append(((TextSeg) t).getContent());
            }
        }
        return result.toString();
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * @return the string in the platform's default charset
     */
    @Override
    public byte[] getBytesValue() {
        if (textValue != null) {
            throw new Error(Meta.MetaType.TEXT + " could not be retrieved as bytes");
        }
        return stringValue.getBytes();
    }

    /**
     * Parses the "x, y" form the server gives points in. Another form throws
     * IllegalArgumentException.
     */
    @Override
    public PointInteger getPointIntegerValue() {
        String[] xy = splitPoint();
        PointInteger p = new PointInteger();
        p.x = Integer.parseInt(xy[0]);
        p.y = Integer.parseInt(xy[1]);
        return p;
    }

    @Override
    public PointDouble getPointDoubleValue() {
        String[] xy = splitPoint();
        PointDouble p = new PointDouble();
        p.x = Double.parseDouble(xy[0]);
        p.y = Double.parseDouble(xy[1]);
        return p;
    }

    private String[] splitPoint() {
        String[] xy = getStringValue().split(",");
        if (xy.length != 2) {
            throw new IllegalArgumentException("Not a point: " + getStringValue());
        }
        xy[0] = xy[0].trim();
        xy[1] = xy[1].trim();
        return xy;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public List<Text> getHightlightedText() {
        return textValue;
    }

    /**
     * Makes this a text value, and a highlighted one, as the text values of FLEA answers are.
     */
    public void setHightlightedText(List<Text> textValue) {
        this.textValue = textValue;
        this.highlighted = true;
    }
}
