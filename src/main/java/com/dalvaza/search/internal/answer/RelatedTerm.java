/*
 * Carries one term related to the query, with its shown text, count and state, written as four
 * fields and read back by tag. Fields missing from a stream keep their defaults: null for the
 * strings, and 0 for count and state, which is the displayed state.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * A term related to the query. Fields: 1 id, 2 display, 3 count, 4 state (0 displayed,
 * 1 refined, 2 excluded).
 */
public class RelatedTerm implements FleaMessage {
    public String id;
    /** Text shown for the term */
    public String display;
    public int count;
    public int state;

    public RelatedTerm() {
    }

    /** Init RelatedTerm and deserialize a stream into it */
    public RelatedTerm(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, id);
        cos.writeStringField(2, display);
        cos.writeIntField(3, count);
        cos.writeIntField(4, state);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                // 0x15 is field 1 with the string type 5; the same field sent with another value
                // type goes to the default branch.
                case 0x15:
                    id = cis.readStringField();
                    break;
                case 0x25:
                    display = cis.readStringField();
                    break;
                case 0x30:
                    count = cis.readIntField();
                    break;
                case 0x40:
                    state = cis.readIntField();
                    break;
                // Unknown tags are passed over by skipField, so extra fields in the stream do not
                // stop the read.
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
