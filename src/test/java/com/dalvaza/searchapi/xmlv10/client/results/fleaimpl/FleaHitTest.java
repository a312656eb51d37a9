/*
 * Builds binary-answer objects by hand, with no server, and checks how the client wraps them:
 * HitImpl turns a FullHit's ranking string, build group and infos into one map, MetaImpl derives a
 * meta's type and string forms from whichever value fields are set or from a type code and a name
 * mapping, and FleaSearchAnswerImpl reads a serialized header and footer with no category
 * synthesis between them.
 */
package com.dalvaza.searchapi.xmlv10.client.results.fleaimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.search.internal.answer.AnswerFooter;
import com.dalvaza.search.internal.answer.AnswerHeader;
import com.dalvaza.search.internal.answer.FullHit;
import com.dalvaza.search.internal.answer.FullHitInfo;
import com.dalvaza.search.internal.answer.HitMeta;
import com.dalvaza.search.internal.answer.MappedHitMeta;
import com.dalvaza.search.internal.answer.MetaMapping;
import com.dalvaza.search.internal.answer.MetaMappingElement;
import com.dalvaza.search.internal.answer.MetaText;
import com.dalvaza.search.internal.answer.MetaTextChunk;
import com.dalvaza.searchapi.xmlv10.client.Meta;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/** The hits and metas of a binary answer. */
public class FleaHitTest {

    /**
     * Builds a hit with a fixed build group slice and one server info keyed "score", which
     * collides with a computed key, then returns the infos map with an empty meta mapping.
     */
    private static Map<String, String> infos(String rankings, String buildGroup) {
        FullHit h = new FullHit();
        h.score = 42;
        h.buildGroup = buildGroup;
        h.buildGroupSlice = 2;
        h.index6HitRankings = rankings;
        FullHitInfo info = new FullHitInfo();
        info.key = "score";
        info.value = "from the server";
        h.infos.add(info);
        return new HitImpl(h, new MetaMapping()).getInfos();
    }

    @Test
    public void hitInfos() {
        // Read in triples of name, type and value: a is l with 5, t is s with length 3 so its
        // value takes the next three characters "x|y" across the separator, and b is d with 0.5.
        Map<String, String> infos = infos("a|l|5|t|s|3|x|y|b|d|0.5", "bg");
        assertEquals("5", infos.get("ranking.a"));
        // The length prefix lets a string ranking hold the separator
        assertEquals("x|y", infos.get("ranking.t"));
        assertEquals("0.5", infos.get("ranking.b"));
        assertEquals("bg", infos.get("buildGroup"));
        assertEquals("2", infos.get("buildGroupSlice"));
        // The hit's own infos win over the computed ones
        assertEquals("from the server", infos.get("score"));

        // A ranking of unknown type ends the parse, keeping what came before; no build group, no key
        infos = infos("a|l|5|c|q|1|b|l|2", null);
        assertEquals("5", infos.get("ranking.a"));
        assertFalse(infos.containsKey("ranking.b") || infos.containsKey("ranking.c") || infos.containsKey("buildGroup"));
    }

    @Test
    public void metaTypes() {
        // Unmapped metas: the value arrays present give the type
        HitMeta longs = new HitMeta();
        longs.name = "sizes";
        longs.longValues = new long[] {1, 2};
        assertEquals(Meta.MetaType.LONG, new MetaImpl(longs).getType());
        // With both string and long values set the type becomes MIXED, and the string form lists
        // the strings first, then the longs as text.
        longs.stringValues = Arrays.asList("x");
        MetaImpl mixed = new MetaImpl(longs);
        assertEquals(Meta.MetaType.MIXED, mixed.getType());
        assertEquals(Arrays.asList("x", "1", "2"), mixed.getStringValues());
        assertThrows(IllegalArgumentException.class, () -> mixed.getLongValues());
        // A meta with no value array at all has no type, and asking for it throws an Error.
        assertThrows(Error.class, () -> new MetaImpl(new HitMeta()).getType());

        // Mapped metas: the type code, the name from the mapping, single or multi-valued
        MetaMapping mapping = new MetaMapping();
        // Mapping elements are found by a mapped meta's id: id 0 names price, id 1 names text.
        for (String name : new String[] {"price", "text"}) {
            MetaMappingElement e = new MetaMappingElement();
            e.name = name;
            mapping.elements.add(e);
        }
        MappedHitMeta price = new MappedHitMeta();
        price.type = 1;
        price.doubleValue = 1e20;
        // The double is printed in full, not in exponent notation: 1e20 gives twenty-one digits.
        assertEquals("100000000000000000000", new MetaImpl(price, mapping).getStringValue());
        price.multiValued = true;
        price.doubleValues = new double[] {0.5, 2};
        assertEquals(Arrays.asList("0.5", "2.0"), new MetaImpl(price, mapping).getStringValues());
        MappedHitMeta text = new MappedHitMeta();
        text.id = 1;
        text.type = 3;
        MetaText value = new MetaText();
        // Three chunks: "ab", then a chunk with no data and cut set to 1, then "ab" with highlight
        // class 4; -1 marks the others as not highlighted.
        for (int i = 0; i < 3; i++) {
            MetaTextChunk c = new MetaTextChunk();
            c.data = i == 1 ? null : "ab";
            c.cut = i == 1 ? 1 : 0;
            c.highlighted = i == 2 ? 4 : -1;
            value.elts.add(c);
        }
        text.textValues = Arrays.asList(value);
        MetaImpl meta = new MetaImpl(text, mapping);
        assertEquals("text", meta.getName());
        // The cut chunk becomes " ... " between the two data chunks.
        assertEquals("ab ... ab", meta.getStringValue());
        assertEquals(4, ((com.dalvaza.searchapi.xmlv10.client.TextSeg) meta.getValue().getTextValue().get(2))
            .getHighlightClass());
        // Changed after the MetaImpl was built: getType reads the type code when asked, and code 7
        // maps to no type.
        text.type = 7;
        assertThrows(Error.class, () -> meta.getType());
    }

    /** An answer whose flag byte says no category synthesis follows */
    @Test
    public void answerWithoutCategorySynthesis() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FleaOutputStream cos = new FleaOutputStream(os);
        new AnswerHeader().fleaSerialize(cos);
        // Written straight to the byte stream, between the serialized header and footer, as the
        // flag the reader checks before any category synthesis.
        os.write(0);
        new AnswerFooter().fleaSerialize(cos);
        os.write(0);
        FleaSearchAnswerImpl a = new FleaSearchAnswerImpl(new SearchQuery(), new ByteArrayInputStream(os.toByteArray()));
        assertTrue(a.getCategoryGroups().isEmpty());
        // The default header gives no matches, which toString reports.
        assertTrue(a.toString().contains("nmatches: 0"));
    }
}
