package com.dalvaza.io;

import java.io.ByteArrayOutputStream;

/**
 * Output stream collecting its bytes in a growing array.
 */
public class FastByteArrayOutputStream extends ByteArrayOutputStream {

    public FastByteArrayOutputStream() {
        super(4096);
    }
}
