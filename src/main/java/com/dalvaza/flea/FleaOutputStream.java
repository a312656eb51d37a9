package com.dalvaza.flea;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes FLEA fields. A field is a coded tag <code>(fieldId &lt;&lt; 4) | wireType</code>, written as
 * a varint, followed by its value. A repeated field is written once per element with the same tag.
 * Null strings, byte arrays and messages are not written, so a reader keeps its default for them.
 */
public class FleaOutputStream {
    /** Integers, longs and booleans, as a varint of the two's complement value */
    public static final int WIRE_VARINT = 0;
    /** Doubles, as the 8 bytes of their IEEE bits, most significant first */
    public static final int WIRE_FIXED64 = 1;
    /** A nested message, ended by its own zero tag */
    public static final int WIRE_OBJECT = 3;
    /** Bytes, as a varint length and the bytes */
    public static final int WIRE_BYTES = 4;
    /** A string, as a varint length and its UTF-8 bytes */
    public static final int WIRE_STRING = 5;

    private final OutputStream os;

    public FleaOutputStream(OutputStream os) {
        this.os = os;
    }

    public void writeVarint(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            os.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        os.write((int) value);
    }

    public void writeCodedTag(int fieldId, int wireType) throws IOException {
        writeVarint((fieldId << 4) | wireType);
    }

    public void writeIntField(int fieldId, int value) throws IOException {
        writeLongField(fieldId, value);
    }

    public void writeLongField(int fieldId, long value) throws IOException {
        writeCodedTag(fieldId, WIRE_VARINT);
        writeVarint(value);
    }

    public void writeBooleanField(int fieldId, boolean value) throws IOException {
        writeLongField(fieldId, value ? 1 : 0);
    }

    public void writeDoubleField(int fieldId, double value) throws IOException {
        writeCodedTag(fieldId, WIRE_FIXED64);
        long bits = Double.doubleToLongBits(value);
        for (int shift = 56; shift >= 0; shift -= 8) {
            os.write((int) (bits >>> shift) & 0xFF);
        }
    }

    public void writeBytesField(int fieldId, byte[] value) throws IOException {
        if (value == null) {
            return;
        }
        writeCodedTag(fieldId, WIRE_BYTES);
        writeVarint(value.length);
        os.write(value);
    }

    public void writeStringField(int fieldId, String value) throws IOException {
        if (value == null) {
            return;
        }
        writeCodedTag(fieldId, WIRE_STRING);
        byte[] b = value.getBytes("UTF-8");
        writeVarint(b.length);
        os.write(b);
    }

    public void writeObjectField(int fieldId, FleaMessage value) throws IOException {
        if (value == null) {
            return;
        }
        writeCodedTag(fieldId, WIRE_OBJECT);
        value.fleaSerialize(this);
    }

    public void writeObjectTermination() throws IOException {
        os.write(0);
    }

    public void flush() throws IOException {
        os.flush();
    }
}
