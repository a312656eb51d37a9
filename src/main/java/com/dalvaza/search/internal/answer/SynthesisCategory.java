package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A category of the answer's category synthesis. Categories form trees through firstChild and
 * nextSibling, but a message holds one category only. Fields: 1 relPath, 2 title, 3 state
 * (0 displayed, 1 refined, 2 excluded), 4 count, 5 score, 6 dimension, 7 longAggregationValues
 * and 8 doubleAggregationValues (repeated), 9 its depth in its tree.
 * <p>
 * A tree is written flat, without recursion: writeChain writes its categories one after another
 * in depth-first order, each with its depth, and ChainReader links them back.
 */
public class SynthesisCategory implements FleaMessage {
    /** Path relative to the parent category, or to the group root for a top category */
    public String relPath;
    /** Display title, empty to fall back to relPath */
    public String title;
    public int state;
    public int count;
    public long score;
    /** Dimension of a multidimensional facet the category belongs to, 0 for a plain facet */
    public int dimension;
    /** One value per aggregation function of the group, in the group's order */
    public long[] longAggregationValues = new long[0];
    public double[] doubleAggregationValues = new double[0];
    public SynthesisCategory firstChild;
    public SynthesisCategory nextSibling;
    /** Depth read from the wire, 0 for the top of a chain; used by ChainReader only */
    int depth;

    public SynthesisCategory() {
    }

    /** Init SynthesisCategory and deserialize a stream into it */
    public SynthesisCategory(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    /** Writes this category alone, as the top of a chain, without its children. */
    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        fleaSerialize(cos, 0);
    }

    private void fleaSerialize(FleaOutputStream cos, int depth) throws IOException {
        cos.writeStringField(1, relPath);
        cos.writeStringField(2, title);
        cos.writeIntField(3, state);
        cos.writeIntField(4, count);
        cos.writeLongField(5, score);
        cos.writeIntField(6, dimension);
        Repeated.write(cos, 7, longAggregationValues);
        Repeated.write(cos, 8, doubleAggregationValues);
        cos.writeIntField(9, depth);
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
                case 0x40:
                    count = cis.readIntField();
                    break;
                case 0x50:
                    score = cis.readLongField();
                    break;
                case 0x60:
                    dimension = cis.readIntField();
                    break;
                case 0x70:
                    longAggregationValues = Repeated.add(longAggregationValues, cis.readLongField());
                    break;
                case 0x81:
                    doubleAggregationValues = Repeated.add(doubleAggregationValues, cis.readDoubleField());
                    break;
                case 0x90:
                    depth = cis.readIntField();
                    break;
                default:
                    cis.skipField(codedTag);
                    break;
            }
        }
    }

    /**
     * Writes the chain that starts at first (first, its next siblings and all their descendants)
     * in depth-first order: first as field firstFieldId, the others as field nextFieldId.
     */
    static void writeChain(FleaOutputStream cos, int firstFieldId, int nextFieldId, SynthesisCategory first)
        throws IOException {
        Deque<SynthesisCategory> parents = new ArrayDeque<SynthesisCategory>();
        int fieldId = firstFieldId;
        SynthesisCategory c = first;
        while (c != null) {
            cos.writeCodedTag(fieldId, FleaOutputStream.WIRE_OBJECT);
            c.fleaSerialize(cos, parents.size());
            fieldId = nextFieldId;
            if (c.firstChild != null) {
                parents.push(c);
                c = c.firstChild;
            } else {
                // Climbs back to the nearest ancestor that has a next sibling.
                while (c.nextSibling == null && !parents.isEmpty()) {
                    c = parents.pop();
                }
                c = c.nextSibling;
            }
        }
    }

    /**
     * Links back the categories of a chain, read in the order writeChain wrote them.
     */
    static class ChainReader {
        /** Top of the chain, null until a category is added */
        SynthesisCategory first;
        /** Last category added at each depth of the current path */
        private final List<SynthesisCategory> path = new ArrayList<SynthesisCategory>();

        void add(SynthesisCategory c) throws IOException {
            int d = c.depth;
            if (d < 0 || d > path.size()) {
                throw new IOException("Bad category depth " + d + " after depth " + (path.size() - 1));
            }
            if (d < path.size()) {
                path.get(d).nextSibling = c;
                path.subList(d, path.size()).clear();
            } else if (d == 0) {
                first = c;
            } else {
                path.get(d - 1).firstChild = c;
            }
            path.add(c);
        }
    }
}
