package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.List;

/**
 * A meta of a hit carried with its name. Fields: 1 name, then the values, each repeated: 2 long,
 * 3 double, 4 string, 5 binary, 6 text, 7 point double, 8 point integer. A value array or list
 * stays null while no value of its kind was read, since the ones that are set give the meta its
 * type.
 */
public class HitMeta implements FleaMessage {
    public String name;
    public long[] longValues;
    public double[] doubleValues;
    public List<String> stringValues;
    public List<BinaryBlob> binaryValues;
    public List<MetaText> textValues;
    public List<PointDouble> pointDoubleValues;
    public List<PointInteger> pointIntegerValues;

    public HitMeta() {
    }

    /** Init HitMeta and deserialize a stream into it */
    public HitMeta(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, name);
        Repeated.write(cos, 2, longValues);
        Repeated.write(cos, 3, doubleValues);
        Repeated.writeStrings(cos, 4, stringValues);
        Repeated.writeObjects(cos, 5, binaryValues);
        Repeated.writeObjects(cos, 6, textValues);
        Repeated.writeObjects(cos, 7, pointDoubleValues);
        Repeated.writeObjects(cos, 8, pointIntegerValues);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    name = cis.readStringField();
                    break;
                case 0x20:
                    longValues = Repeated.add(longValues, cis.readLongField());
                    break;
                case 0x31:
                    doubleValues = Repeated.add(doubleValues, cis.readDoubleField());
                    break;
                case 0x45:
                    stringValues = Repeated.add(stringValues, cis.readStringField());
                    break;
                case 0x53:
                    binaryValues = Repeated.add(binaryValues, new BinaryBlob(cis));
                    break;
                case 0x63:
                    textValues = Repeated.add(textValues, new MetaText(cis));
                    break;
                case 0x73:
                    pointDoubleValues = Repeated.add(pointDoubleValues, new PointDouble(cis));
                    break;
                case 0x83:
                    pointIntegerValues = Repeated.add(pointIntegerValues, new PointInteger(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
