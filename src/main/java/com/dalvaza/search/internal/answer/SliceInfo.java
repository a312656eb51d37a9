/*
 * Describes one index slice that answered: its instance name, slice number, generation, last
 * commit and job ids, plus its checkpoints as nested messages. fleaSerialize writes the scalar
 * fields, then each checkpoint as field 6, then a terminator. fleaDeserialize reads tags until it
 * gets a zero tag and builds a Checkpoint from the stream for each 0x63 tag.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State of one index slice that answered. Fields: 1 instance, 2 slice, 3 internalGeneration,
 * 4 lastCommit, 5 lastJobId, 6 checkpoints (repeated).
 */
public class SliceInfo implements FleaMessage {
    public String instance;
    public int slice;
    public long internalGeneration;
    public long lastCommit;
    public long lastJobId;
    /**
     * Starts empty and gains one entry for each field-6 object read, so deserializing into an
     * instance that was already filled appends to what it holds.
     */
    public List<Checkpoint> checkpoints = new ArrayList<Checkpoint>();

    public SliceInfo() {
    }

    /** Init SliceInfo and deserialize a stream into it */
    public SliceInfo(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, instance);
        cos.writeIntField(2, slice);
        cos.writeLongField(3, internalGeneration);
        cos.writeLongField(4, lastCommit);
        cos.writeLongField(5, lastJobId);
        Repeated.writeObjects(cos, 6, checkpoints);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    instance = cis.readStringField();
                    break;
                case 0x20:
                    slice = cis.readIntField();
                    break;
                case 0x30:
                    internalGeneration = cis.readLongField();
                    break;
                case 0x40:
                    lastCommit = cis.readLongField();
                    break;
                case 0x50:
                    lastJobId = cis.readLongField();
                    break;
                // 0x63 is field 6 with the object type 3; new Checkpoint(cis) reads the nested
                // message from the same stream before the loop reads the next tag.
                case 0x63:
                    checkpoints.add(new Checkpoint(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
