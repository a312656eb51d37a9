/*
 * Holds a point with int coordinates and moves it over the flea stream. fleaSerialize writes x,
 * then y, as int fields and then a terminator, and fleaDeserialize reads until it gets a zero tag.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * A point meta value with integer coordinates: x is field 1 and y is field 2.
 */
public class PointInteger implements FleaMessage {
    public int x;
    public int y;

    public PointInteger() {
    }

    /** Init PointInteger and deserialize a stream into it */
    public PointInteger(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeIntField(1, x);
        cos.writeIntField(2, y);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x10:
                    x = cis.readIntField();
                    break;
                case 0x20:
                    y = cis.readIntField();
                    break;
                // A tag for field 1 or 2 with a value type other than 0 also lands here and is
                // skipped, so x and y keep the values they had.
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
