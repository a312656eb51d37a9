package com.dalvaza.flea;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads FLEA fields, as written by FleaOutputStream. It reads byte by byte from the underlying
 * stream and never ahead, so the bytes that follow a message stay in the stream for the caller.
 */
public class FleaInputStream {
    private final InputStream is;

    public FleaInputStream(InputStream is) {
        this.is = is;
    }

    private int readByte() throws IOException {
        int b = is.read();
        if (b < 0) {
            throw new EOFException("Unexpected end of FLEA stream");
        }
        return b;
    }

    public long readVarint() throws IOException {
        long value = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IOException("Malformed FLEA varint");
    }

    /** Returns the next coded tag, or 0 at the termination of the current message. */
    public int readCodedTag() throws IOException {
        return (int) readVarint();
    }

    public int readIntField() throws IOException {
        return (int) readVarint();
    }

    public long readLongField() throws IOException {
        return readVarint();
    }

    public boolean readBooleanField() throws IOException {
        return readVarint() != 0;
    }

    public double readDoubleField() throws IOException {
        long bits = 0;
        for (int i = 0; i < 8; i++) {
            bits = (bits << 8) | readByte();
        }
        return Double.longBitsToDouble(bits);
    }

    public byte[] readBytesField() throws IOException {
        long length = readVarint();
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IOException("Bad FLEA field length: " + length);
        }
        byte[] b = new byte[(int) length];
        int off = 0;
        while (off < b.length) {
            int n = is.read(b, off, b.length - off);
            if (n < 0) {
                throw new EOFException("Unexpected end of FLEA stream");
            }
            off += n;
        }
        return b;
    }

    public String readStringField() throws IOException {
        return new String(readBytesField(), "UTF-8");
    }

    /** Skips the value of a field whose tag the reader does not know, nested messages included. */
    public void skipField(int codedTag) throws IOException {
        switch (codedTag & 0xF) {
            case FleaOutputStream.WIRE_VARINT:
                readVarint();
                break;
            case FleaOutputStream.WIRE_FIXED64:
                readDoubleField();
                break;
            case FleaOutputStream.WIRE_OBJECT:
                int tag;
                while ((tag = readCodedTag()) != 0) {
                    skipField(tag);
                }
                break;
            case FleaOutputStream.WIRE_BYTES:
            case FleaOutputStream.WIRE_STRING:
                readBytesField();
                break;
            default:
                throw new IOException("Unknown FLEA wire type in tag " + codedTag);
        }
    }
}
