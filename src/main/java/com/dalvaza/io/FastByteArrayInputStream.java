package com.dalvaza.io;

import java.io.ByteArrayInputStream;

/**
 * Input stream over a byte array, read in place without copying the array.
 */
public class FastByteArrayInputStream extends ByteArrayInputStream {

    public FastByteArrayInputStream(byte[] buf) {
        super(buf);
    }
}
