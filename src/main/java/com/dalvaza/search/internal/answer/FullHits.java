package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A block of hits of a binary answer (field 1, repeated).
 */
public class FullHits implements FleaMessage {
    public List<FullHit> fullHits = new ArrayList<FullHit>();

    public FullHits() {
    }

    /** Init FullHits and deserialize a stream into it */
    public FullHits(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    /** Init FullHits and deserialize a stream into it, reading no byte past its end */
    public FullHits(InputStream is) throws IOException {
        this(new FleaInputStream(is));
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        Repeated.writeObjects(cos, 1, fullHits);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            if (codedTag == 0x13) {
                fullHits.add(new FullHit(cis));
            } else {
                cis.skipField(codedTag);
            }
        }
    }
}
