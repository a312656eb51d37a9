package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A category a hit belongs to, with its sub-categories. Fields: 1 relPath, 2 title, 3 state
 * (0 displayed, 1 refined, 2 excluded), 4 children (repeated).
 */
public class HitCategory implements FleaMessage {
    /** Path relative to the parent category, or to the group root for a top category */
    public String relPath;
    public String title;
    public int state;
    public List<HitCategory> children = new ArrayList<HitCategory>();

    public HitCategory withRelPath(String relPath) {
        this.relPath = relPath;
        return this;
    }

    public HitCategory withTitle(String title) {
        this.title = title;
        return this;
    }

    public HitCategory withState(int state) {
        this.state = state;
        return this;
    }

    public HitCategory() {
    }

    /** Init HitCategory and deserialize a stream into it */
    public HitCategory(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, relPath);
        cos.writeStringField(2, title);
        cos.writeIntField(3, state);
        Repeated.writeObjects(cos, 4, children);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    relPath = cis.readStringField();
                    break;
                case 0x25:
                    title = cis.readStringField();
                    break;
                case 0x30:
                    state = cis.readIntField();
                    break;
                case 0x43:
                    children.add(new HitCategory(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
