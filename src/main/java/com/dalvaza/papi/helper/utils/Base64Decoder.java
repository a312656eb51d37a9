package com.dalvaza.papi.helper.utils;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

/**
 * Decodes Base64 data, such as the FleaObject data of an XML answer.
 */
public final class Base64Decoder {

    private Base64Decoder() {
    }

    /**
     * @param data Base64 characters; whitespace is ignored
     * @return the decoded bytes
     * @throws IOException if data holds a character outside the Base64 alphabet
     */
    public static byte[] decode(byte[] data) throws IOException {
        if (!Base64.isBase64(data)) {
            throw new IOException("Invalid Base64 data");
        }
        return Base64.decodeBase64(data);
    }
}
