package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes the repeated fields of the answer messages: each element is written with the
 * same tag, and each element read is appended. A null array or list writes nothing.
 */
final class Repeated {

    private Repeated() {
    }

    static long[] add(long[] a, long v) {
        long[] r = a == null ? new long[1] : Arrays.copyOf(a, a.length + 1);
        r[r.length - 1] = v;
        return r;
    }

    static double[] add(double[] a, double v) {
        double[] r = a == null ? new double[1] : Arrays.copyOf(a, a.length + 1);
        r[r.length - 1] = v;
        return r;
    }

    /** Appends to the list, creating it on the first element. */
    static <T> List<T> add(List<T> l, T v) {
        List<T> r = l == null ? new ArrayList<T>() : l;
        r.add(v);
        return r;
    }

    static void write(FleaOutputStream cos, int fieldId, long[] a) throws IOException {
        if (a != null) {
            for (long v : a) {
                cos.writeLongField(fieldId, v);
            }
        }
    }

    static void write(FleaOutputStream cos, int fieldId, double[] a) throws IOException {
        if (a != null) {
            for (double v : a) {
                cos.writeDoubleField(fieldId, v);
            }
        }
    }

    static void writeStrings(FleaOutputStream cos, int fieldId, List<String> l) throws IOException {
        if (l != null) {
            for (String v : l) {
                cos.writeStringField(fieldId, v);
            }
        }
    }

    static void writeObjects(FleaOutputStream cos, int fieldId, List<? extends FleaMessage> l) throws IOException {
        if (l != null) {
            for (FleaMessage v : l) {
                cos.writeObjectField(fieldId, v);
            }
        }
    }
}
