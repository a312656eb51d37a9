package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * One segment of a text meta value: data is field 1, cut field 2 and highlighted field 3.
 */
public class MetaTextChunk implements FleaMessage {
    /** Text of the segment */
    public String data;
    /** 1 when the chunk stands for text cut out of the value, which has no data then */
    public int cut;
    /** Highlight class of the segment, -1 when it is not highlighted */
    public int highlighted = -1;

    public MetaTextChunk() {
    }

    /** Init MetaTextChunk and deserialize a stream into it */
    public MetaTextChunk(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, data);
        cos.writeIntField(2, cut);
        cos.writeIntField(3, highlighted);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    data = cis.readStringField();
                    break;
                case 0x20:
                    cut = cis.readIntField();
                    break;
                case 0x30:
                    highlighted = cis.readIntField();
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
