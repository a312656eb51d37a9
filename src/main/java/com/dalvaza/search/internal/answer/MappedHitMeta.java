package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.List;

/**
 * A meta of a hit named through the answer's MetaMapping: id is the index of its name there.
 * type is 0 long, 1 double, 2 string, 3 text, 4 binary, 5 point integer, 6 point double or
 * 8 mixed. A single-valued meta fills the xxxValue field of its type, a multi-valued one the
 * xxxValues field; text values and mixed metas always use the lists. Lists and arrays stay null
 * while no value of their kind was read.
 * Fields: 1 id, 2 type, 3 multiValued, 4 longValue, 5 longValues, 6 doubleValue, 7 doubleValues,
 * 8 stringValue, 9 stringValues, 10 textValues, 11 binaryValue, 12 binaryValues,
 * 13 pointIntegerValue, 14 pointIntegerValues, 15 pointDoubleValue, 16 pointDoubleValues.
 */
public class MappedHitMeta implements FleaMessage {
    public int id;
    public int type;
    public boolean multiValued;
    public long longValue;
    public long[] longValues;
    public double doubleValue;
    public double[] doubleValues;
    public String stringValue;
    public List<String> stringValues;
    public List<MetaText> textValues;
    public byte[] binaryValue;
    public List<BinaryBlob> binaryValues;
    public PointInteger pointIntegerValue;
    public List<PointInteger> pointIntegerValues;
    public PointDouble pointDoubleValue;
    public List<PointDouble> pointDoubleValues;

    public MappedHitMeta() {
    }

    /** Init MappedHitMeta and deserialize a stream into it */
    public MappedHitMeta(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeIntField(1, id);
        cos.writeIntField(2, type);
        cos.writeBooleanField(3, multiValued);
        cos.writeLongField(4, longValue);
        Repeated.write(cos, 5, longValues);
        cos.writeDoubleField(6, doubleValue);
        Repeated.write(cos, 7, doubleValues);
        cos.writeStringField(8, stringValue);
        Repeated.writeStrings(cos, 9, stringValues);
        Repeated.writeObjects(cos, 10, textValues);
        cos.writeBytesField(11, binaryValue);
        Repeated.writeObjects(cos, 12, binaryValues);
        cos.writeObjectField(13, pointIntegerValue);
        Repeated.writeObjects(cos, 14, pointIntegerValues);
        cos.writeObjectField(15, pointDoubleValue);
        Repeated.writeObjects(cos, 16, pointDoubleValues);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x10:
                    id = cis.readIntField();
                    break;
                case 0x20:
                    type = cis.readIntField();
                    break;
                case 0x30:
                    multiValued = cis.readBooleanField();
                    break;
                case 0x40:
                    longValue = cis.readLongField();
                    break;
                case 0x50:
                    longValues = Repeated.add(longValues, cis.readLongField());
                    break;
                case 0x61:
                    doubleValue = cis.readDoubleField();
                    break;
                case 0x71:
                    doubleValues = Repeated.add(doubleValues, cis.readDoubleField());
                    break;
                case 0x85:
                    stringValue = cis.readStringField();
                    break;
                case 0x95:
                    stringValues = Repeated.add(stringValues, cis.readStringField());
                    break;
                case 0xA3:
                    textValues = Repeated.add(textValues, new MetaText(cis));
                    break;
                case 0xB4:
                    binaryValue = cis.readBytesField();
                    break;
                case 0xC3:
                    binaryValues = Repeated.add(binaryValues, new BinaryBlob(cis));
                    break;
                case 0xD3:
                    pointIntegerValue = new PointInteger(cis);
                    break;
                case 0xE3:
                    pointIntegerValues = Repeated.add(pointIntegerValues, new PointInteger(cis));
                    break;
                case 0xF3:
                    pointDoubleValue = new PointDouble(cis);
                    break;
                case 0x103:
                    pointDoubleValues = Repeated.add(pointDoubleValues, new PointDouble(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
