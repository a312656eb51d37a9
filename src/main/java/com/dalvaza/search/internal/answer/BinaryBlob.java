/*
 * Holds one byte array and moves it to and from a Flea stream. fleaSerialize writes it as field 1
 * and then the terminator, and fleaDeserialize reads fields until it meets a coded tag of 0.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * One binary meta value: its bytes are field 1.
 */
public class BinaryBlob implements FleaMessage {
    public byte[] value;

    public BinaryBlob() {
    }

    /** Init BinaryBlob and deserialize a stream into it */
    public BinaryBlob(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeBytesField(1, value);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            // 0x14 is field 1 shifted above the low four bits, plus 4, the kind used for byte
            // fields; value stays null if the field never appears.
            if (codedTag == 0x14) {
                value = cis.readBytesField();
            } else {
                cis.skipField(codedTag);
            }
        }
    }
}
