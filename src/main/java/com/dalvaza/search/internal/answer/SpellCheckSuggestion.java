/*
 * Carries one corrected query with its hit count and the substring corrections that make it up.
 * fleaSerialize writes newString, nhits, each correction as a field-3 object, then a terminator.
 * fleaDeserialize reads tags until zero and appends a correction for each 0x33 tag.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A corrected query: newString (field 1), the number of hits it would give (field 2) and the
 * corrections it is made of (field 3, repeated).
 */
public class SpellCheckSuggestion implements FleaMessage {
    public String newString;
    public long nhits;
    /**
     * Kept in stream order; the list is never replaced, so reading into an instance that was
     * already filled adds to it.
     */
    public List<SpellCheckSubStringSuggestion> substrings = new ArrayList<SpellCheckSubStringSuggestion>();

    public SpellCheckSuggestion() {
    }

    /** Init SpellCheckSuggestion and deserialize a stream into it */
    public SpellCheckSuggestion(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, newString);
        cos.writeLongField(2, nhits);
        Repeated.writeObjects(cos, 3, substrings);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    newString = cis.readStringField();
                    break;
                case 0x20:
                    // nhits is a long field: tag 0x20 is field 2 with value type 0.
                    nhits = cis.readLongField();
                    break;
                case 0x33:
                    substrings.add(new SpellCheckSubStringSuggestion(cis));
                    break;
                // Unknown tags are skipped, so they do not end the read.
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
