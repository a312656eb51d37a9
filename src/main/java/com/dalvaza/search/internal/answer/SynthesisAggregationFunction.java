/*
 * Describes one aggregation function applied to a group's categories: its id, function name, the
 * expression it aggregates and the kind of values it yields. fleaSerialize writes the four fields
 * and a terminator, and fleaDeserialize reads tags until zero, setting each known field and
 * skipping the rest.
 */
package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;

/**
 * An aggregation function computed for each category of a group. Fields: 1 id, 2 functionName,
 * 3 field (the expression aggregated), 4 valueType (0 integer values, any other float values).
 */
public class SynthesisAggregationFunction implements FleaMessage {
    public String id;
    public String functionName;
    public String field;
    /**
     * Read with no range check, and any value other than 0 means float values, so 0, the integer
     * case, is also what a missing field gives.
     */
    public int valueType;

    public SynthesisAggregationFunction() {
    }

    /** Init SynthesisAggregationFunction and deserialize a stream into it */
    public SynthesisAggregationFunction(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, id);
        cos.writeStringField(2, functionName);
        cos.writeStringField(3, field);
        cos.writeIntField(4, valueType);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    id = cis.readStringField();
                    break;
                case 0x25:
                    functionName = cis.readStringField();
                    break;
                // Strings use value type 5, so field 3 arrives as tag 0x35.
                case 0x35:
                    field = cis.readStringField();
                    break;
                case 0x40:
                    valueType = cis.readIntField();
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }
}
