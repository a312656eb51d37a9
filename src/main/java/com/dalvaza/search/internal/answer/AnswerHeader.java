package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * First message of a binary answer, before any hit: the meta mapping (field 1) that names the
 * mapped metas of every hit.
 */
public class AnswerHeader implements FleaMessage {
    public MetaMapping metaMapping = new MetaMapping();

    public AnswerHeader() {
    }

    /** Init AnswerHeader and deserialize a stream into it */
    public AnswerHeader(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    /** Init AnswerHeader and deserialize a stream into it, reading no byte past its end */
    public AnswerHeader(InputStream is) throws IOException {
        this(new FleaInputStream(is));
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeObjectField(1, metaMapping);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            if (codedTag == 0x13) {
                metaMapping = new MetaMapping(cis);
            } else {
                cis.skipField(codedTag);
            }
        }
    }
}
