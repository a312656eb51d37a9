package standin;

import com.dalvaza.mot.suggest.v10.ObjectFactory;
import com.dalvaza.mot.suggest.v10.SuggestEntryExtraInformation;
import com.dalvaza.mot.suggest.v10.SuggestXMLAnswer;
import com.dalvaza.mot.suggest.v10.SuggestXMLEntry;
import com.dalvaza.mot.suggest.v10.SuggestXMLPrefixHandler;
import com.dalvaza.mot.suggest.v10.SuggestXMLPrefixHandlerAnswer;
import com.dalvaza.mot.suggest.v10.SuggestXMLPrefixHandlerEntry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.JAXB;

/** Part of the stand-in search server: the suggest services and dispatchers. */
class SuggestHandler implements HttpHandler {
    private final StandInServer server;

    SuggestHandler(StandInServer server) {
        this.server = server;
    }

    /**
     * GET service/NAMES or dispatcher/NAMES (names comma-separated) with q and distance (0 by
     * default): every service suggests the titles and words whose start lies within distance edits
     * of q. A dispatcher reads a query "FIELD:text" with the prefix handler of that document field:
     * it suggests the words of the field, and its handler answer gives the field values holding them.
     */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String[] path = StandInServer.subPath(ex).split("/", 2);
        Map<String, List<String>> params = StandInServer.params(ex);
        String q = StandInServer.param(params, "q"), d = StandInServer.param(params, "distance");
        if (path.length < 2 || !(path[0].equals("service") || path[0].equals("dispatcher")) || q == null) {
            StandInServer.send(ex, 404, "text/plain", "expected service/NAMES or dispatcher/NAMES and q");
            return;
        }
        if (d != null && !d.matches("\\d+")) {
            StandInServer.send(ex, 400, "text/plain", "bad distance: " + d);
            return;
        }
        SuggestXMLAnswer answer = new SuggestXMLAnswer();
        String field = null;
        int colon = q.indexOf(':');
        if (path[0].equals("dispatcher") && colon > 0) {
            int start = q.lastIndexOf(' ', colon) + 1;
            field = q.substring(start, colon);
            if (value(new StandInServer.Doc(), field) == null) {
                field = null;
            } else {
                answer.withSuggestXMLPrefixHandler(new SuggestXMLPrefixHandler().withName(field)
                    .withClassName(getClass().getName()));
                answer.withSuggestXMLPrefixHandlerAnswer(new SuggestXMLPrefixHandlerAnswer()
                    .withStartRegion(start).withEndRegion(colon));
                q = q.substring(colon + 1);
            }
        }
        for (String name : path[1].split(",")) {
            answer.getSuggestXMLEntry().addAll(suggest(q, d == null ? 0 : Integer.parseInt(d), name, field));
        }
        if (field != null) {
            Set<String> values = new LinkedHashSet<String>();
            for (StandInServer.Doc doc : server.docs) {
                for (SuggestXMLEntry e : answer.getSuggestXMLEntry()) {
                    if (StandInServer.words(value(doc, field)).contains(e.getEntry())) {
                        values.add(value(doc, field));
                    }
                }
            }
            for (String v : values) {
                answer.getSuggestXMLPrefixHandlerAnswer().getSuggestXMLPrefixHandlerEntry()
                    .add(new SuggestXMLPrefixHandlerEntry().withEntry(v));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JAXB.marshal(new ObjectFactory().createSuggestAnswer(answer), out);
        StandInServer.send(ex, 200, "text/xml; charset=UTF-8", out.toByteArray());
    }

    /**
     * The candidates (titles and words, or the words of a field) whose start lies within
     * maxDistance edits of q, nearest first, then by score: their number of occurrences divided by
     * the distance plus one. Each carries the uri of the first document holding it.
     */
    private List<SuggestXMLEntry> suggest(String q, int maxDistance, String source, String field) {
        Map<String, Integer> counts = new TreeMap<String, Integer>();
        Map<String, String> uris = new HashMap<String, String>();
        for (StandInServer.Doc doc : server.docs) {
            List<String> candidates = field == null ? doc.words() : StandInServer.words(value(doc, field));
            if (field == null) {
                candidates.add(0, doc.title);
            }
            for (String c : candidates) {
                counts.merge(c, 1, Integer::sum);
                uris.putIfAbsent(c, doc.uri);
            }
        }
        List<SuggestXMLEntry> ret = new ArrayList<SuggestXMLEntry>();
        String query = q.toLowerCase();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            String text = c.getKey().toLowerCase();
            int best = maxDistance + 1, length = 0;
            for (int l = Math.max(0, query.length() - maxDistance); l <= Math.min(text.length(), query.length() + maxDistance); l++) {
                int distance = StandInServer.editDistance(query, text.substring(0, l));
                if (distance < best) {
                    best = distance;
                    length = l;
                }
            }
            if (best <= maxDistance && !query.isEmpty()) {
                SuggestXMLEntry e = new SuggestXMLEntry().withEntry(c.getKey()).withScore(100 * c.getValue() / (best + 1))
                    .withDistance(best).withSource(source).withMatchOffset(0).withMatchLength(length);
                e.getSuggestEntryExtraInformation().add(new SuggestEntryExtraInformation().withKey("uri")
                    .withValue(uris.get(c.getKey())));
                ret.add(e);
            }
        }
        ret.sort(Comparator.comparingInt(SuggestXMLEntry::getDistance).thenComparingInt(e -> -e.getScore()));
        return ret;
    }

    /** The value of a document's field, or null when documents have no such field */
    private static String value(StandInServer.Doc doc, String field) {
        try {
            return String.valueOf(StandInServer.Doc.class.getField(field).get(doc));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
