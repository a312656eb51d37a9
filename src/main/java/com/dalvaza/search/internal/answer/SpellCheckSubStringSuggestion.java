package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * The correction of one part of the query: the part at offset (field 1) of length (field 2) is
 * replaced by str (field 3).
 */
public class SpellCheckSubStringSuggestion implements FleaMessage {
    public int offset;
    public int length;
    public String str;

    public SpellCheckSubStringSuggestion() {
    }

    /** Init SpellCheckSubStringSuggestion and deserialize a stream into it */
    public SpellCheckSubStringSuggestion(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeIntField(1, offset);
        cos.writeIntField(2, length);
        cos.writeStringField(3, str);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x10:
                    offset = cis.readIntField();
                    break;
                case 0x20:
                    length = cis.readIntField();
                    break;
                case 0x35:
                    str = cis.readStringField();
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
