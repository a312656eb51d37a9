package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.Meta;
import com.dalvaza.searchapi.xmlv10.client.MetaValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A meta read from an XML answer. The parser fills its values through getValues, which returns the
 * meta's own list.
 */
public class MetaImpl implements Meta, Serializable {
    private static final long serialVersionUID = -7052806587281447702L;

    private String name;
    private List<MetaValue> values = new ArrayList<MetaValue>();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * STRING, TEXT, or MIXED when the meta holds both. A meta without values cannot be typed, and
     * throws an Error as FLEA metas do.
     */
    @Override
    public Meta.MetaType getType() {
        if (values.isEmpty()) {
            throw new Error("Unknown meta type, no value ?");
        }
        Meta.MetaType type = values.get(0).getType();
        for (MetaValue v : values) {
            if (v.getType() != type) {
                return Meta.MetaType.MIXED;
            }
        }
        return type;
    }

    @Override
    public List<MetaValue> getValues() {
        return values;
    }

    @Override
    public MetaValue getValue() {
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * Parses each value; a value that is not a long throws NumberFormatException, an
     * IllegalArgumentException.
     */
    @Override
    public long[] getLongValues() throws IllegalArgumentException {
        long[] ret = new long[values.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = Long.parseLong(values.get(i).getStringValue().trim());
        }
        return ret;
    }

    @Override
    public double[] getDoubleValues() throws IllegalArgumentException {
        double[] ret = new double[values.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = Double.parseDouble(values.get(i).getStringValue());
        }
        return ret;
    }

    @Override
    public List<String> getStringValues() {
        List<String> ret = new ArrayList<String>();
        for (MetaValue v : values) {
            ret.add(v.getStringValue());
        }
        return ret;
    }

    @Override
    public String getStringValue() {
        return values.isEmpty() ? null : values.get(0).getStringValue();
    }
}
