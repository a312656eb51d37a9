package com.dalvaza.search.internal.answer;

import com.dalvaza.flea.FleaInputStream;
import com.dalvaza.flea.FleaMessage;
import com.dalvaza.flea.FleaOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The category groups of an answer (field 1, repeated). In a binary answer it follows the footer
 * and its flag byte. The category trees are carried flat, without recursion (see
 * SynthesisCategory.writeChain), however deep they are.
 */
public class CategorySynthesis implements FleaMessage {
    public List<SynthesisCategoryGroup> categorySynthesis = new ArrayList<SynthesisCategoryGroup>();

    public CategorySynthesis() {
    }

    /** Init CategorySynthesis and deserialize a stream into it */
    public CategorySynthesis(FleaInputStream cis) throws IOException {
        fleaDeserialize(cis);
    }

    public void fleaSerialize(FleaOutputStream cos) throws IOException {
        Repeated.writeObjects(cos, 1, categorySynthesis);
        cos.writeObjectTermination();
    }

    public void fleaDeserialize(FleaInputStream cis) throws IOException {
        int codedTag;
        while ((codedTag = cis.readCodedTag()) != 0) {
            if (codedTag == 0x13) {
                categorySynthesis.add(new SynthesisCategoryGroup(cis));
            } else {
                cis.skipField(codedTag);
            }
        }
    }

    /** Writes the groups and their category trees as deserializeDerecursive reads them. */
    public void serializeDerecursive(OutputStream os) throws IOException {
        FleaOutputStream cos = new FleaOutputStream(os);
        fleaSerialize(cos);
        cos.flush();
    }

    /**
     * Reads the groups written by serializeDerecursive, rebuilding each group's category tree
     * (firstCategory, then firstChild and nextSibling links). Reads no byte past its end.
     */
    public static CategorySynthesis deserializeDerecursive(InputStream is) throws IOException {
        return new CategorySynthesis(new FleaInputStream(is));
    }
}
