package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.io.FastByteArrayInputStream;
import com.dalvaza.io.FastByteArrayOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A category group (facet) of the answer's category synthesis, with its whole category tree.
 * Fields: 1 id, 2 root, 3 the categories (the chain from firstCategory, flat; see
 * SynthesisCategory.writeChain), 4 count, 5 glob, 6 refinable, 7 refinementPolicy, 8 type,
 * 9 aggregationFunctions, 10 longAggregationValues and 11 doubleAggregationValues (repeated),
 * 12 multidimData, 13 infos (repeated).
 */
public class SynthesisCategoryGroup implements FleaMessage {
    /** Facet id */
    public String id;
    /** Category root of the facet, the path its categories hang from */
    public String root;
    /** First top category; the others follow through nextSibling */
    public SynthesisCategory firstCategory;
    /** Number of documents of the answer in the group */
    public long count;
    /** Number of documents of the whole index in the group */
    public long glob;
    public boolean refinable;
    /** Ordinal of a Facet.RefinementPolicy constant */
    public int refinementPolicy;
    /** Ordinal of a Facet.Type constant */
    public int type;
    public List<SynthesisAggregationFunction> aggregationFunctions = new ArrayList<SynthesisAggregationFunction>();
    /** One value per aggregation function, for the whole group */
    public long[] longAggregationValues = new long[0];
    public double[] doubleAggregationValues = new double[0];
    /** Set for a multidimensional facet only */
    public MultidimFacetData multidimData;
    public List<SynthesisCategoryGroupInfo> infos = new ArrayList<SynthesisCategoryGroupInfo>();

    public SynthesisCategoryGroup() {
    }

    /** Init SynthesisCategoryGroup and deserialize a stream into it */
    public SynthesisCategoryGroup(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeStringField(1, id);
        cos.writeStringField(2, root);
        SynthesisCategory.writeChain(cos, 3, 3, firstCategory);
        cos.writeLongField(4, count);
        cos.writeLongField(5, glob);
        cos.writeBooleanField(6, refinable);
        cos.writeIntField(7, refinementPolicy);
        cos.writeIntField(8, type);
        Repeated.writeObjects(cos, 9, aggregationFunctions);
        Repeated.write(cos, 10, longAggregationValues);
        Repeated.write(cos, 11, doubleAggregationValues);
        cos.writeObjectField(12, multidimData);
        Repeated.writeObjects(cos, 13, infos);
        cos.writeObjectTermination();
    }

    /** Serializes the group, as the FleaObject data of an XML answer carries it (in Base64) */
    public byte[] fleaSerialize() throws IOException {
        FastByteArrayOutputStream baos = new FastByteArrayOutputStream();
        fleaSerialize(new FleaOutputStream(baos));
        return baos.toByteArray();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        SynthesisCategory.ChainReader categories = new SynthesisCategory.ChainReader();
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x15:
                    id = cis.readStringField();
                    break;
                case 0x25:
                    root = cis.readStringField();
                    break;
                case 0x33:
                    categories.add(new SynthesisCategory(cis));
                    break;
                case 0x40:
                    count = cis.readLongField();
                    break;
                case 0x50:
                    glob = cis.readLongField();
                    break;
                case 0x60:
                    refinable = cis.readBooleanField();
                    break;
                case 0x70:
                    refinementPolicy = cis.readIntField();
                    break;
                case 0x80:
                    type = cis.readIntField();
                    break;
                case 0x93:
                    aggregationFunctions.add(new SynthesisAggregationFunction(cis));
                    break;
                case 0xA0:
                    longAggregationValues = Repeated.add(longAggregationValues, cis.readLongField());
                    break;
                case 0xB1:
                    doubleAggregationValues = Repeated.add(doubleAggregationValues, cis.readDoubleField());
                    break;
                case 0xC3:
                    multidimData = new MultidimFacetData(cis);
                    break;
                case 0xD3:
                    infos.add(new SynthesisCategoryGroupInfo(cis));
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
        if (categories.first != null) {
            firstCategory = categories.first;
        }
    }

    /** Reads a group serialized by fleaSerialize(), such as the FleaObject data of an XML answer */
    public static SynthesisCategoryGroup deserialize(byte[] data) throws IOException {
        return new SynthesisCategoryGroup(new FleaInputStream(new FastByteArrayInputStream(data)));
    }
}
