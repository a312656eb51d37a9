/*
 * Holds the single category a hit has for an enum facet: the facet name, virtual root, relative
 * path, title and display state. fleaSerialize writes all five as fields 1 to 5 and then the
 * terminator. fleaDeserialize reads them back by coded tag until it meets 0; this class holds no
 * nested objects.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * The value a hit has for an enum facet, as a single category under a virtual root. Fields:
 * 1 name, 2 virtualRoot, 3 relPath, 4 title, 5 state (0 displayed, 1 refined, 2 excluded).
 */
public class HitEnumFacet implements FleaMessage {
    public String name;
    public String virtualRoot;
    public String relPath;
    public String title;
    /**
     * state stays 0 when field 5 is absent, which reads as displayed.
     */
    public int state;

    public HitEnumFacet() {
    }

    /** Init HitEnumFacet and deserialize a stream into it */
    public HitEnumFacet(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, name);
        cos.writeStringField(2, virtualRoot);
        cos.writeStringField(3, relPath);
        cos.writeStringField(4, title);
        cos.writeIntField(5, state);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            // Each tag pairs the field number in the upper bits with the kind in the low four:
            // 0x35 is field 3 as a string (relPath), and 0x50 is field 5 as an int (state).
            switch (codedTag) {
                case 0x15:
                    name = cis.readStringField();
                    break;
                case 0x25:
                    virtualRoot = cis.readStringField();
                    break;
                case 0x35:
                    relPath = cis.readStringField();
                    break;
                case 0x45:
                    title = cis.readStringField();
                    break;
                case 0x50:
                    state = cis.readIntField();
                    break;
                // Any other tag has its field skipped unread, so the fields here keep whatever
                // they held before.
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
