package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * One meta of the answer's meta mapping: name is field 1.
 */
public class MetaMappingElement implements FleaMessage {
    /** Name of the meta that mapped metas with this element's index carry */
    public String name;

    public MetaMappingElement() {
    }

    /** Init MetaMappingElement and deserialize a stream into it */
    public MetaMappingElement(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, name);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            if (codedTag == 0x15) {
                name = cis.readStringField();
            } else {
                cis.skipField(codedTag);
            }
        }
    }
}
