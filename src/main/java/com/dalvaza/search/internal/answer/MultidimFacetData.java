package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The multidimensional data of a facet: one header chain per dimension, and the cube of counts
 * and aggregation values over their cells (row-major, last dimension fastest). Fields: 1 nDims,
 * 2 subFacetIds and 3 curRefinementTitles (repeated), 4 and 5 the header chains (4 starts a chain,
 * 5 continues it; see SynthesisCategory.writeChain), then the repeated 6 counts,
 * 7 sparseOffsetDeltas, 8 longAggregationValues, 9 doubleAggregationValues. The arrays stay null
 * while none of their values was read.
 */
public class MultidimFacetData implements FleaMessage {
    /** Number of dimensions */
    public int nDims;
    /** Id of the sub-facet of each dimension */
    public List<String> subFacetIds = new ArrayList<String>();
    /** Per dimension, the comma-separated Base64 titles of its current refinement, or empty */
    public List<String> curRefinementTitles = new ArrayList<String>();
    /** Per dimension, the first category of its header chain */
    public List<SynthesisCategory> headers = new ArrayList<SynthesisCategory>();
    /** Count of each stored cell */
    public long[] counts;
    /**
     * When set, only some cells are stored: the cell id of each stored cell, as the difference
     * from the previous stored cell's id (from 0 for the first one).
     */
    public long[] sparseOffsetDeltas;
    /** The values of every aggregation for each stored cell, cell after cell */
    public long[] longAggregationValues;
    public double[] doubleAggregationValues;

    public MultidimFacetData() {
    }

    /** Init MultidimFacetData and deserialize a stream into it */
    public MultidimFacetData(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        cos.writeIntField(1, nDims);
        Repeated.writeStrings(cos, 2, subFacetIds);
        Repeated.writeStrings(cos, 3, curRefinementTitles);
        for (SynthesisCategory header : headers) {
            SynthesisCategory.writeChain(cos, 4, 5, header);
        }
        Repeated.write(cos, 6, counts);
        Repeated.write(cos, 7, sparseOffsetDeltas);
        Repeated.write(cos, 8, longAggregationValues);
        Repeated.write(cos, 9, doubleAggregationValues);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        List<SynthesisCategory.ChainReader> chains = new ArrayList<SynthesisCategory.ChainReader>();
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            switch (codedTag) {
                case 0x10:
                    nDims = cis.readIntField();
                    break;
                case 0x25:
                    subFacetIds.add(cis.readStringField());
                    break;
                case 0x35:
                    curRefinementTitles.add(cis.readStringField());
                    break;
                case 0x43:
                    chains.add(new SynthesisCategory.ChainReader());
                    chains.get(chains.size() - 1).add(new SynthesisCategory(cis));
                    break;
                case 0x53:
                    if (chains.isEmpty()) {
                        throw new IOException("Header category read before the start of its chain");
                    }
                    chains.get(chains.size() - 1).add(new SynthesisCategory(cis));
                    break;
                case 0x60:
                    counts = Repeated.add(counts, cis.readLongField());
                    break;
                case 0x70:
                    sparseOffsetDeltas = Repeated.add(sparseOffsetDeltas, cis.readLongField());
                    break;
                case 0x80:
                    longAggregationValues = Repeated.add(longAggregationValues, cis.readLongField());
                    break;
                case 0x91:
                    doubleAggregationValues = Repeated.add(doubleAggregationValues, cis.readDoubleField());
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
        for (SynthesisCategory.ChainReader chain : chains) {
            headers.add(chain.first);
        }
    }
}
