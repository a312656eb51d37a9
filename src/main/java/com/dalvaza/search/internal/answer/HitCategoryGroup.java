/*
 * Carries one category group of a hit: its name, its root, whether it can be refined and the hit's
 * top categories under that root. fleaSerialize writes the three scalars and then each child
 * through Repeated.writeObjects. fleaDeserialize reverses this, handing the same stream to
 * HitCategory for every child until coded tag 0.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A category group of a hit: the hit's categories under the group root. Fields: 1 name, 2 root,
 * 3 refinable, 4 children (repeated).
 */
public class HitCategoryGroup implements FleaMessage {
    public String name;
    public String root;
    public boolean refinable;
    public List<HitCategory> children = new ArrayList<HitCategory>();

    public HitCategoryGroup() {
    }

    /** Init HitCategoryGroup and deserialize a stream into it */
    public HitCategoryGroup(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, name);
        cos.writeStringField(2, root);
        // refinable goes out as field 3 and comes back under 0x30, the same low kind 0 that int
        // fields use.
        cos.writeBooleanField(3, refinable);
        Repeated.writeObjects(cos, 4, children);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    name = cis.readStringField();
                    break;
                case 0x25:
                    root = cis.readStringField();
                    break;
                case 0x30:
                    refinable = cis.readBooleanField();
                    break;
                case 0x43:
                    // Each 0x43 tag appends one child read from the shared stream, so children
                    // keep their written order; deeper categories are read inside each
                    // HitCategory.
                    children.add(new HitCategory(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
