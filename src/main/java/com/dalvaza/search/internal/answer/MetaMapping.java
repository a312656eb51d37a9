package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Names of the mapped metas of an answer: a mapped meta's id is its index in elements (field 1,
 * repeated).
 */
public class MetaMapping implements FleaMessage {
    public List<MetaMappingElement> elements = new ArrayList<MetaMappingElement>();

    public MetaMapping() {
    }

    /** Init MetaMapping and deserialize a stream into it */
    public MetaMapping(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        Repeated.writeObjects(cos, 1, elements);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            if (codedTag == 0x13) {
                elements.add(new MetaMappingElement(cis));
            } else {
                cis.skipField(codedTag);
            }
        }
    }
}
