/*
 * Holds a point with double coordinates and moves it over the flea stream. fleaSerialize writes x,
 * then y, as double fields and then a terminator, and fleaDeserialize reads tagged fields until it
 * gets a zero tag.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * A point meta value with double coordinates: x is field 1 and y is field 2.
 */
public class PointDouble implements FleaMessage {
    public double x;
    public double y;

    public PointDouble() {
    }

    /** Init PointDouble and deserialize a stream into it */
    public PointDouble(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeDoubleField(1, x);
        cos.writeDoubleField(2, y);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                // A coded tag holds the field id times 16 plus a value type in the low four bits,
                // so 0x11 is field 1 with the double type 1.
                case 0x11:
                    x = cis.readDoubleField();
                    break;
                case 0x21:
                    y = cis.readDoubleField();
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
