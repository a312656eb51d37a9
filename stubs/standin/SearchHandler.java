package standin;

import com.dalvaza.flea.FleaOutputStream;
import com.dalvaza.search.internal.answer.AnswerFooter;
import com.dalvaza.search.internal.answer.AnswerHeader;
import com.dalvaza.search.internal.answer.CategorySynthesis;
import com.dalvaza.search.internal.answer.Checkpoint;
import com.dalvaza.search.internal.answer.FullHit;
import com.dalvaza.search.internal.answer.FullHitInfo;
import com.dalvaza.search.internal.answer.FullHits;
import com.dalvaza.search.internal.answer.HitCategory;
import com.dalvaza.search.internal.answer.HitCategoryGroup;
import com.dalvaza.search.internal.answer.MappedHitMeta;
import com.dalvaza.search.internal.answer.MetaMappingElement;
import com.dalvaza.search.internal.answer.MetaText;
import com.dalvaza.search.internal.answer.MetaTextChunk;
import com.dalvaza.search.internal.answer.MultidimFacetData;
import com.dalvaza.search.internal.answer.RelatedTerm;
import com.dalvaza.search.internal.answer.SearchStats;
import com.dalvaza.search.internal.answer.SliceInfo;
import com.dalvaza.search.internal.answer.SpellCheckSubStringSuggestion;
import com.dalvaza.search.internal.answer.SpellCheckSuggestion;
import com.dalvaza.search.internal.answer.SynthesisAggregationFunction;
import com.dalvaza.search.internal.answer.SynthesisCategory;
import com.dalvaza.search.internal.answer.SynthesisCategoryGroup;
import com.dalvaza.search.v30.Facet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/** Part of the stand-in search server: /search-api/search, FLEA (of=flea) or XML (see XmlAnswer). */
class SearchHandler implements HttpHandler {
    /** Words the stand-in leaves out of queries and related terms */
    static final Set<String> STOP_WORDS = new TreeSet<String>(Arrays.asList("a", "an", "and", "are", "at",
        "be", "but", "by", "for", "from", "in", "is", "it", "of", "on", "or", "so", "that", "the", "their",
        "to", "with"));
    /** Root of every category path of the data */
    static final String ROOT = "Top";
    /** Names of the mapped metas, in the order of the header's meta mapping */
    static final String[] METAS = {"title", "text", "size", "price"};
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{Nd}]+");

    private final StandInServer server;

    SearchHandler(StandInServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, List<String>> params = StandInServer.params(ex);
            String q = StandInServer.param(params, "q");
            if (q == null || q.trim().isEmpty()) {
                StandInServer.send(ex, 400, "text/xml; charset=UTF-8", "<SearchError code=\"3\" type=\"QueryError\""
                    + " message=\"Empty query\">Parameter q is missing or empty</SearchError>");
                return;
            }
            String b = StandInServer.param(params, "b"), hf = StandInServer.param(params, "hf");
            Answer a = new Answer(q, b == null ? 0 : Integer.parseInt(b), hf == null ? 10 : Integer.parseInt(hf));
            if ("flea".equals(StandInServer.param(params, "of"))) {
                StandInServer.send(ex, 200, "application/octet-stream", a.flea());
            } else {
                StandInServer.send(ex, 200, "text/xml; charset=UTF-8", XmlAnswer.marshal(a));
            }
        } catch (Exception e) {
            // A bad number in b or hf, for instance: a plain error page, as a server's container gives
            StandInServer.send(ex, 500, "text/html", "<html><body>Internal error: "
                + StringEscapeUtils.escapeHtml(e.toString()) + "</body></html>");
        }
    }

    /**
     * One answer: the documents holding every word of q but its stop words, paged from start; kept
     * as the FLEA messages that both forms are written from.
     */
    class Answer {
        final long startNanos = System.nanoTime();
        final List<String> terms = new ArrayList<String>();
        final AnswerHeader header = new AnswerHeader();
        final List<FullHit> hits = new ArrayList<FullHit>();
        final AnswerFooter footer = new AnswerFooter();
        final CategorySynthesis synthesis = new CategorySynthesis();
        /** Number of categories of the category group */
        int categoryCount;

        Answer(String q, int start, int length) {
            Set<String> stop = new LinkedHashSet<String>();
            for (String w : StandInServer.words(q)) {
                (STOP_WORDS.contains(w) ? stop : terms).add(w);
            }
            Map<StandInServer.Doc, Long> scores = new HashMap<StandInServer.Doc, Long>();
            List<StandInServer.Doc> selected = server.select(String.join(" ", terms), scores);
            int from = Math.min(start, selected.size()), to = Math.min(from + Math.max(length, 0), selected.size());
            for (String name : METAS) {
                MetaMappingElement e = new MetaMappingElement();
                e.name = name;
                header.metaMapping.elements.add(e);
            }
            for (StandInServer.Doc d : selected.subList(from, to)) {
                hits.add(hit(d, scores.get(d)));
            }
            footer.searchContext = Integer.toHexString(String.join(" ", terms).hashCode());
            footer.nmatches = selected.size();
            footer.nhits = hits.size();
            footer.first = from;
            footer.last = from + hits.size() - 1;
            footer.ellql = String.join(" AND ", terms);
            footer.stopWords.addAll(stop);
            relatedTerms(selected);
            SpellCheckSuggestion s = spellCheck(server, q);
            if (s != null) {
                footer.spellSuggestions.add(s);
            }
            synthesis.categorySynthesis.add(categoryGroup(selected, scores));
            synthesis.categorySynthesis.add(twoDimensionGroup("pathByYear", selected, false));
            synthesis.categorySynthesis.add(twoDimensionGroup("pathByYearSparse", selected, true));
            stats(selected);
        }

        /** The binary answer: header, the first hit alone, the others as a block, footer, synthesis */
        byte[] flea() throws IOException {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            FleaOutputStream cos = new FleaOutputStream(os);
            header.fleaSerialize(cos);
            if (!hits.isEmpty()) {
                os.write(1);
                hits.get(0).fleaSerialize(cos);
            }
            if (hits.size() > 1) {
                os.write(2);
                FullHits block = new FullHits();
                block.fullHits.addAll(hits.subList(1, hits.size()));
                block.fleaSerialize(cos);
            }
            os.write(0);
            footer.fleaSerialize(cos);
            os.write(1);
            synthesis.serializeDerecursive(os);
            return os.toByteArray();
        }

        private FullHit hit(StandInServer.Doc d, long score) {
            FullHit h = new FullHit();
            h.url = d.uri;
            h.source = d.source;
            h.did = d.did;
            h.score = score;
            List<String> words = d.words(), titleWords = StandInServer.words(d.title);
            long occurrences = 0, titleOccurrences = 0;
            for (String t : terms) {
                occurrences += Collections.frequency(words, t);
                titleOccurrences += Collections.frequency(titleWords, t);
            }
            String matched = String.join("|", terms);
            h.index6HitRankings = "occurrences|l|" + occurrences + "|titleOccurrences|l|" + titleOccurrences
                + "|terms|s|" + matched.length() + "|" + matched;
            FullHitInfo year = new FullHitInfo();
            year.key = "year";
            year.value = String.valueOf(d.year);
            h.infos.add(year);
            h.mappedMeta.add(meta(0, 2));
            h.mappedMeta.get(0).stringValue = d.title;
            h.mappedMeta.add(meta(1, 3));
            h.mappedMeta.get(1).textValues = Arrays.asList(highlight(d.text));
            h.mappedMeta.add(meta(2, 0));
            h.mappedMeta.get(2).longValue = d.size;
            h.mappedMeta.add(meta(3, 1));
            h.mappedMeta.get(3).doubleValue = d.price;
            HitCategoryGroup g = new HitCategoryGroup();
            g.name = "category";
            g.root = ROOT;
            g.refinable = true;
            List<HitCategory> level = g.children;
            for (String seg : below(d.category).split("/")) {
                HitCategory c = new HitCategory().withRelPath(seg).withTitle(seg);
                level.add(c);
                level = c.children;
            }
            h.groups.add(g);
            return h;
        }

        private MappedHitMeta meta(int id, int type) {
            MappedHitMeta m = new MappedHitMeta();
            m.id = id;
            m.type = type;
            return m;
        }

        /** The text cut in segments, each query term highlighted with its index in the query */
        private MetaText highlight(String text) {
            MetaText ret = new MetaText();
            Matcher m = WORD.matcher(text);
            int last = 0;
            while (m.find()) {
                int cls = terms.indexOf(m.group().toLowerCase());
                if (cls >= 0) {
                    chunk(ret, text.substring(last, m.start()), -1);
                    chunk(ret, m.group(), cls);
                    last = m.end();
                }
            }
            chunk(ret, text.substring(last), -1);
            return ret;
        }

        private void chunk(MetaText text, String data, int highlighted) {
            if (!data.isEmpty()) {
                MetaTextChunk c = new MetaTextChunk();
                c.data = data;
                c.highlighted = highlighted;
                text.elts.add(c);
            }
        }

        /** The five most frequent words of the selected documents that are not in the query */
        private void relatedTerms(List<StandInServer.Doc> selected) {
            Map<String, Integer> counts = new TreeMap<String, Integer>();
            for (StandInServer.Doc d : selected) {
                for (String w : d.words()) {
                    if (!terms.contains(w) && !STOP_WORDS.contains(w)) {
                        counts.merge(w, 1, Integer::sum);
                    }
                }
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
            sorted.sort((x, y) -> y.getValue() - x.getValue());
            for (Map.Entry<String, Integer> e : sorted.subList(0, Math.min(5, sorted.size()))) {
                RelatedTerm t = new RelatedTerm();
                t.id = e.getKey();
                t.display = e.getKey();
                t.count = e.getValue();
                footer.relatedTerms.add(t);
            }
        }

        /** The selected documents counted per category path, as a tree, with the sum of their sizes */
        private SynthesisCategoryGroup categoryGroup(List<StandInServer.Doc> selected, Map<StandInServer.Doc, Long> scores) {
            SynthesisCategoryGroup g = group("category", Facet.Type.CATEGORY, selected);
            Map<String, SynthesisCategory> byPath = new TreeMap<String, SynthesisCategory>();
            Map<String, List<StandInServer.Doc>> byCategory = new TreeMap<String, List<StandInServer.Doc>>();
            for (StandInServer.Doc d : selected) {
                byCategory.computeIfAbsent(below(d.category), k -> new ArrayList<StandInServer.Doc>()).add(d);
            }
            for (Map.Entry<String, List<StandInServer.Doc>> e : byCategory.entrySet()) {
                SynthesisCategory parent = null;
                String path = "";
                for (String seg : e.getKey().split("/")) {
                    path += "/" + seg;
                    SynthesisCategory c = byPath.get(path);
                    if (c == null) {
                        c = category(seg, 0);
                        byPath.put(path, c);
                        categoryCount++;
                        if (parent == null) {
                            g.firstCategory = append(g.firstCategory, c);
                        } else {
                            parent.firstChild = append(parent.firstChild, c);
                        }
                    }
                    for (StandInServer.Doc d : e.getValue()) {
                        add(c, d);
                        c.score += scores.get(d);
                    }
                    parent = c;
                }
            }
            return g;
        }

        /**
         * Category path by year: rows are the category paths, columns the years, each cell counts
         * the documents and sums their sizes. The category tree holds the rows, each with the years
         * of its documents as children; the multidimensional data holds the headers and the cube
         * of every cell (dense) or of the non-empty cells only (sparse).
         */
        private SynthesisCategoryGroup twoDimensionGroup(String id, List<StandInServer.Doc> selected, boolean sparse) {
            SynthesisCategoryGroup g = group(id, Facet.Type.HIERARCHICAL_2D, selected);
            List<String> rows = new ArrayList<String>(), cols = new ArrayList<String>();
            for (StandInServer.Doc d : selected) {
                rows.add(below(d.category));
                cols.add(String.valueOf(d.year));
            }
            rows = new ArrayList<String>(new TreeSet<String>(rows));
            cols = new ArrayList<String>(new TreeSet<String>(cols));
            SynthesisCategory[] rowHeaders = new SynthesisCategory[rows.size()];
            SynthesisCategory[] colHeaders = new SynthesisCategory[cols.size()];
            SynthesisCategory[][] cells = new SynthesisCategory[rows.size()][cols.size()];
            MultidimFacetData md = new MultidimFacetData();
            SynthesisCategory rowChain = null, colChain = null;
            for (int r = 0; r < rows.size(); r++) {
                rowHeaders[r] = category(rows.get(r), 0);
                rowChain = append(rowChain, rowHeaders[r]);
            }
            for (int c = 0; c < cols.size(); c++) {
                colHeaders[c] = category(cols.get(c), 1);
                colChain = append(colChain, colHeaders[c]);
            }
            md.headers.add(rowChain);
            md.headers.add(colChain);
            for (StandInServer.Doc d : selected) {
                int r = rows.indexOf(below(d.category)), c = cols.indexOf(String.valueOf(d.year));
                if (cells[r][c] == null) {
                    cells[r][c] = category(cols.get(c), 1);
                }
                add(rowHeaders[r], d);
                add(colHeaders[c], d);
                add(cells[r][c], d);
            }
            md.nDims = 2;
            md.subFacetIds.add("category");
            md.subFacetIds.add("year");
            long previous = 0;
            for (int r = 0; r < rows.size(); r++) {
                SynthesisCategory row = category(rows.get(r), 0);
                copyCounts(row, rowHeaders[r]);
                g.firstCategory = append(g.firstCategory, row);
                for (int c = 0; c < cols.size(); c++) {
                    SynthesisCategory cell = cells[r][c];
                    if (cell != null) {
                        row.firstChild = append(row.firstChild, cell);
                    } else if (sparse) {
                        continue;
                    }
                    long cellId = (long) r * cols.size() + c;
                    if (sparse) {
                        md.sparseOffsetDeltas = appendValue(md.sparseOffsetDeltas, cellId - previous);
                        previous = cellId;
                    }
                    md.counts = appendValue(md.counts, cell == null ? 0 : cell.count);
                    md.longAggregationValues = appendValue(md.longAggregationValues, cell == null ? 0 : cell.longAggregationValues[0]);
                }
            }
            // No document, no dimension: the group then carries no multidimensional data
            g.multidimData = rows.isEmpty() ? null : md;
            return g;
        }

        private SynthesisCategoryGroup group(String id, Facet.Type type, List<StandInServer.Doc> selected) {
            SynthesisCategoryGroup g = new SynthesisCategoryGroup();
            g.id = id;
            g.root = ROOT;
            g.count = selected.size();
            g.glob = server.docs.size();
            g.refinable = true;
            g.type = type.ordinal();
            SynthesisAggregationFunction f = new SynthesisAggregationFunction();
            f.id = "totalSize";
            f.functionName = "SUM";
            f.field = "size";
            g.aggregationFunctions.add(f);
            g.longAggregationValues = new long[1];
            g.doubleAggregationValues = new double[1];
            for (StandInServer.Doc d : selected) {
                g.longAggregationValues[0] += d.size;
                g.doubleAggregationValues[0] += d.size;
            }
            return g;
        }

        private SynthesisCategory category(String relPath, int dimension) {
            SynthesisCategory c = new SynthesisCategory();
            c.relPath = relPath;
            c.title = relPath.substring(relPath.lastIndexOf('/') + 1);
            c.dimension = dimension;
            c.longAggregationValues = new long[1];
            c.doubleAggregationValues = new double[1];
            return c;
        }

        private void add(SynthesisCategory c, StandInServer.Doc d) {
            c.count++;
            c.longAggregationValues[0] += d.size;
            c.doubleAggregationValues[0] += d.size;
        }

        private void copyCounts(SynthesisCategory c, SynthesisCategory counted) {
            c.count = counted.count;
            c.longAggregationValues[0] = counted.longAggregationValues[0];
            c.doubleAggregationValues[0] = counted.doubleAggregationValues[0];
        }

        private void stats(List<StandInServer.Doc> selected) {
            SearchStats s = new SearchStats();
            s.totalTime = (System.nanoTime() - startNanos) / 1000000;
            s.ilistsNumber = terms.size();
            Map<String, Integer> frequencies = server.frequencies();
            for (String t : terms) {
                s.ilistsTotalSize += frequencies.getOrDefault(t, 0);
            }
            s.categorySynthesisTotalDidCids = selected.size();
            s.categorySynthesisSelectedCids = categoryCount;
            footer.searchStats = s;
            SliceInfo slice = new SliceInfo();
            slice.instance = "standin";
            slice.internalGeneration = server.docs.size();
            slice.lastCommit = server.docs.size();
            slice.lastJobId = server.docs.size();
            Checkpoint documents = new Checkpoint();
            documents.key = "documents";
            documents.value = String.valueOf(server.docs.size());
            slice.checkpoints.add(documents);
            footer.slicesInfo.sliceInfos.add(slice);
        }
    }

    /**
     * One suggestion replacing each word of q the data lacks by its nearest known word, with the
     * hits of the corrected query; null when every word is known or has no near word.
     */
    static SpellCheckSuggestion spellCheck(StandInServer server, String q) {
        SpellCheckSuggestion s = new SpellCheckSuggestion();
        Set<String> known = server.frequencies().keySet();
        StringBuilder corrected = new StringBuilder();
        Matcher m = WORD.matcher(q);
        int last = 0;
        while (m.find()) {
            String w = m.group().toLowerCase(), nearest = known.contains(w) ? null : server.nearestWord(w);
            if (nearest != null) {
                SpellCheckSubStringSuggestion sub = new SpellCheckSubStringSuggestion();
                sub.offset = m.start();
                sub.length = m.end() - m.start();
                sub.str = nearest;
                s.substrings.add(sub);
                corrected.append(q, last, m.start()).append(nearest);
                last = m.end();
            }
        }
        if (s.substrings.isEmpty()) {
            return null;
        }
        s.newString = corrected.append(q.substring(last)).toString();
        List<String> newTerms = new ArrayList<String>(StandInServer.words(s.newString));
        newTerms.removeAll(STOP_WORDS);
        s.nhits = server.select(String.join(" ", newTerms), new HashMap<StandInServer.Doc, Long>()).size();
        return s;
    }

    /** The category path below the root: "Networking/Routing" for "Top/Networking/Routing" */
    static String below(String path) {
        return path.startsWith(ROOT + "/") ? path.substring(ROOT.length() + 1) : path;
    }

    /** Appends c at the end of the sibling chain that starts at first, and returns the chain's start */
    static SynthesisCategory append(SynthesisCategory first, SynthesisCategory c) {
        if (first == null) {
            return c;
        }
        SynthesisCategory last = first;
        while (last.nextSibling != null) {
            last = last.nextSibling;
        }
        last.nextSibling = c;
        return first;
    }

    static long[] appendValue(long[] a, long v) {
        long[] r = a == null ? new long[1] : Arrays.copyOf(a, a.length + 1);
        r[r.length - 1] = v;
        return r;
    }
}
