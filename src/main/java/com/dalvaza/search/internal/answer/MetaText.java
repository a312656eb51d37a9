package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One text meta value, as its segments and cuts in order (field 1, repeated).
 */
public class MetaText implements FleaMessage {
    public List<MetaTextChunk> elts = new ArrayList<MetaTextChunk>();

    public MetaText() {
    }

    /** Init MetaText and deserialize a stream into it */
    public MetaText(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        Repeated.writeObjects(cos, 1, elts);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            if (codedTag == 0x13) {
                elts.add(new MetaTextChunk(cis));
            } else {
                cis.skipField(codedTag);
            }
        }
    }
}
