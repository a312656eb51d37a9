package standin;

import com.dalvaza.search.internal.answer.FullHit;
import com.dalvaza.search.internal.answer.FullHitInfo;
import com.dalvaza.search.internal.answer.HitCategory;
import com.dalvaza.search.internal.answer.HitCategoryGroup;
import com.dalvaza.search.internal.answer.MappedHitMeta;
import com.dalvaza.search.internal.answer.MetaTextChunk;
import com.dalvaza.search.internal.answer.RelatedTerm;
import com.dalvaza.search.internal.answer.SpellCheckSubStringSuggestion;
import com.dalvaza.search.internal.answer.SynthesisCategory;
import com.dalvaza.search.internal.answer.SynthesisCategoryGroup;
import com.dalvaza.search.v10.AggregationFunction;
import com.dalvaza.search.v10.AggregationValue;
import com.dalvaza.search.v10.Answer;
import com.dalvaza.search.v10.AnswerGroup;
import com.dalvaza.search.v10.Category;
import com.dalvaza.search.v10.Checkpoint;
import com.dalvaza.search.v10.FleaObject;
import com.dalvaza.search.v10.Hit;
import com.dalvaza.search.v10.HitInfo;
import com.dalvaza.search.v10.Keyword;
import com.dalvaza.search.v10.Meta;
import com.dalvaza.search.v10.MetaText;
import com.dalvaza.search.v10.SliceInfo;
import com.dalvaza.search.v10.SpellCheckSuggestion;
import com.dalvaza.search.v10.TextSeg;
import com.dalvaza.search.v10.Time;
import com.dalvaza.util.Formatting;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

/** Part of the stand-in search server: the XML search answer, a search.v10 Answer marshalled with JAXB. */
final class XmlAnswer {
    private static JAXBContext context;

    private XmlAnswer() {
    }

    static synchronized String marshal(SearchHandler.Answer a) throws IOException, JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(Answer.class);
        }
        Answer x = new Answer().withContext(a.footer.searchContext).withNmatches((int) a.footer.nmatches)
            .withNhits((int) a.footer.nhits).withStart(a.footer.first);
        for (FullHit h : a.hits) {
            x.getHits().add(hit(h, a.header.metaMapping.elements));
        }
        for (SynthesisCategoryGroup g : a.synthesis.categorySynthesis) {
            x.getGroups().add(group(g));
        }
        for (RelatedTerm t : a.footer.relatedTerms) {
            x.getKeywords().add(new Keyword().withId(t.id).withZapId(t.id).withTitle(t.display).withCount(t.count)
                .withState(t.state));
        }
        for (com.dalvaza.search.internal.answer.SpellCheckSuggestion s : a.footer.spellSuggestions) {
            x.getSpellCheckSuggestions().add(spellCheckSuggestion(s));
        }
        if (!a.footer.stopWords.isEmpty()) {
            x.withStopWords(String.join(" ", a.footer.stopWords));
        }
        Time time = new Time();
        time.getTimes().put(new QName("totalTime"), String.valueOf(a.footer.searchStats.totalTime));
        time.getTimes().put(new QName("cache"), String.valueOf(a.footer.searchStats.cache));
        x.withTime(time);
        for (com.dalvaza.search.internal.answer.SliceInfo s : a.footer.slicesInfo.sliceInfos) {
            x.getSliceTimes().add(a.footer.searchStats.totalTime);
            SliceInfo xs = new SliceInfo().withSlice(s.slice).withInstance(s.instance)
                .withInternalGeneration(s.internalGeneration).withLastCommit(s.lastCommit).withLastJobId(s.lastJobId);
            for (com.dalvaza.search.internal.answer.Checkpoint c : s.checkpoints) {
                xs.getCheckpoints().add(new Checkpoint().withKey(c.key).withValue(c.value));
            }
            x.getSliceInfos().add(xs);
        }
        StringWriter w = new StringWriter();
        Marshaller m = context.createMarshaller();
        m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        m.marshal(x, w);
        return w.toString();
    }

    /** A spelling suggestion in XML, as the search and the spell checker answer it */
    static SpellCheckSuggestion spellCheckSuggestion(com.dalvaza.search.internal.answer.SpellCheckSuggestion s) {
        SpellCheckSuggestion xs = new SpellCheckSuggestion().withNewStr(s.newString).withNhits(s.nhits);
        for (SpellCheckSubStringSuggestion sub : s.substrings) {
            xs.getSpellCheckSubStringSuggestion().add(new com.dalvaza.search.v10.SpellCheckSubStringSuggestion()
                .withOffset(sub.offset).withLength(sub.length).withStr(sub.str));
        }
        return xs;
    }

    /** A hit with its metas by name, its infos (its own and its rankings) and its category group */
    private static Hit hit(FullHit h, List<com.dalvaza.search.internal.answer.MetaMappingElement> mapping) {
        Hit x = new Hit().withUrl(h.url).withSource(h.source).withScore(h.score).withDid(h.did).withSlice(h.slice)
            .withNCollapsed(h.nCollapsed);
        for (MappedHitMeta m : h.mappedMeta) {
            Meta meta = new Meta().withName(mapping.get(m.id).name);
            switch (m.type) {
                case 0:
                    meta.getValues().add(String.valueOf(m.longValue));
                    break;
                case 1:
                    meta.getValues().add(Formatting.doubleToDecimalString(m.doubleValue));
                    break;
                case 3:
                    for (com.dalvaza.search.internal.answer.MetaText t : m.textValues) {
                        MetaText text = new MetaText();
                        for (MetaTextChunk c : t.elts) {
                            text.getParts().add(new TextSeg().withContent(c.data).withHighlighted(c.highlighted != -1)
                                .withHighlightClass(c.highlighted));
                        }
                        meta.getValues().add(text);
                    }
                    break;
                default:
                    meta.getValues().add(m.stringValue);
                    break;
            }
            x.getMetas().add(meta);
        }
        for (FullHitInfo i : h.infos) {
            x.getInfos().add(new HitInfo().withKey(i.key).withValue(i.value));
        }
        // The rankings, as the binary answer's reader gives them: "name|type|value|...", a string
        // value with its length first
        String[] r = h.index6HitRankings.split("\\|", 10);
        x.getInfos().add(new HitInfo().withKey("ranking." + r[0]).withValue(r[2]));
        x.getInfos().add(new HitInfo().withKey("ranking." + r[3]).withValue(r[5]));
        x.getInfos().add(new HitInfo().withKey("ranking." + r[6]).withValue(r[9]));
        for (HitCategoryGroup g : h.groups) {
            AnswerGroup xg = new AnswerGroup().withId(g.name).withRoot(g.root).withRefinable(g.refinable);
            hitCategories(g.name, g.root, "", g.children, xg.getCategories());
            x.getGroups().add(xg);
        }
        return x;
    }

    private static void hitCategories(String group, String root, String path, List<HitCategory> cs, List<Category> to) {
        for (HitCategory c : cs) {
            String p = path + "/" + c.relPath;
            Category xc = new Category().withId("f/" + group + p).withZapId("f/" + group + p)
                .withFullPath(root + p).withTitle(c.title).withState(c.state);
            hitCategories(group, root, p, c.children, xc.getCategories());
            to.add(xc);
        }
    }

    private static AnswerGroup group(SynthesisCategoryGroup g) throws IOException {
        AnswerGroup x = new AnswerGroup().withId(g.id).withRoot(g.root).withCount(BigInteger.valueOf(g.count))
            .withGlob(BigInteger.valueOf(g.glob)).withRefinable(g.refinable);
        for (int i = 0; i < g.aggregationFunctions.size(); i++) {
            com.dalvaza.search.internal.answer.SynthesisAggregationFunction f = g.aggregationFunctions.get(i);
            x.getAggregationFunctions().add(new AggregationFunction().withId(f.id).withIdx(i).withField(f.field)
                .withFunctionName(f.functionName).withValueType(f.valueType == 0 ? "int" : "float"));
        }
        aggregationValues(g, g.longAggregationValues, x.getAggregationValues());
        categories(g, g.firstCategory, "", -1, x.getCategories());
        // A multidimensional group carries the whole group in FLEA, as the XML has no room for its data
        if (g.multidimData != null) {
            x.withFleaObject(new FleaObject().withData(g.fleaSerialize()));
        }
        return x;
    }

    private static void aggregationValues(SynthesisCategoryGroup g, long[] values, List<AggregationValue> to) {
        for (int i = 0; i < values.length; i++) {
            to.add(new AggregationValue().withId(g.aggregationFunctions.get(i).id).withValue(String.valueOf(values[i])));
        }
    }

    /**
     * The chain from c, with the ids the binary answer's reader gives: the path from the group root,
     * with a marker where the dimension changes from the parent's.
     */
    private static void categories(SynthesisCategoryGroup g, SynthesisCategory c, String path, int parentDimension,
        List<Category> to) {
        for (; c != null; c = c.nextSibling) {
            String p = path + (parentDimension >= 0 && c.dimension != parentDimension ? "/__dimension_switch__" : "")
                + "/" + c.relPath;
            String fullPath = g.root + path.replace("/__dimension_switch__", "") + "/" + c.relPath;
            Category x = new Category().withId("f/" + g.id + p).withZapId("f/" + g.id + p).withFullPath(fullPath)
                .withTitle(c.title).withCount(c.count).withScore(c.score).withState(c.state);
            aggregationValues(g, c.longAggregationValues, x.getAggregationValues());
            categories(g, c.firstChild, p, c.dimension, x.getCategories());
            to.add(x);
        }
    }
}
