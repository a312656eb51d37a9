/*
 * Holds a pair of strings for one slice checkpoint, written as fields 1 and 2. It is read back by
 * a tag loop that stops at coded tag 0, so a nested read consumes only this object's fields.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * One checkpoint of a slice: key is field 1 and value is field 2.
 */
public class Checkpoint implements FleaMessage {
    public String key;
    public String value;

    public Checkpoint() {
    }

    /** Init Checkpoint and deserialize a stream into it */
    public Checkpoint(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, key);
        cos.writeStringField(2, value);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            // Coded tags carry the field number above the low four bits and 5 for strings, so 0x15
            // is key and 0x25 is value. A repeated tag overwrites the earlier value, and an absent
            // one leaves null.
            switch (codedTag) {
                case 0x15:
                    key = cis.readStringField();
                    break;
                case 0x25:
                    value = cis.readStringField();
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
