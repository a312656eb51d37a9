/*
 * Wraps the list of slice descriptions for a query. fleaSerialize writes each SliceInfo as a
 * field-1 object and then a terminator, and fleaDeserialize reads tags until zero, builds a
 * SliceInfo for each 0x13 tag and skips any other tag.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The slices that answered a query (field 1, repeated).
 */
public class SlicesInfo implements FleaMessage {
    /**
     * Keeps the order of the stream; an empty list writes only the terminator.
     */
    public List<SliceInfo> sliceInfos = new ArrayList<SliceInfo>();

    public SlicesInfo() {
    }

    /** Init SlicesInfo and deserialize a stream into it */
    public SlicesInfo(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        Repeated.writeObjects(cos, 1, sliceInfos);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            if (codedTag == 0x13) {
                sliceInfos.add(new SliceInfo(cis));
            } else {
                cis.skipField(codedTag);
            }
        }
    }
}
