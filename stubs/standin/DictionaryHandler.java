/*
 * Answers the four dictionary methods from the word frequencies of the server's documents: the
 * word is lowercased, the words are scanned from most to least frequent, and the matches are
 * written as XML with JAXB.
 */
package standin;

import com.dalvaza.dictionary.v10.DictionaryApproximateExpansionAnswer;
import com.dalvaza.dictionary.v10.DictionaryApproximateExpansionEntry;
import com.dalvaza.dictionary.v10.DictionaryFrequencyAnswer;
import com.dalvaza.dictionary.v10.DictionaryFrequencyEntry;
import com.dalvaza.dictionary.v10.DictionaryPatternExpansionAnswer;
import com.dalvaza.dictionary.v10.DictionaryPatternExpansionEntry;
import com.dalvaza.dictionary.v10.DictionaryPhoneticExpansionAnswer;
import com.dalvaza.dictionary.v10.DictionaryPhoneticExpansionEntry;
import com.dalvaza.dictionary.v10.ObjectFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.bind.JAXB;

import org.apache.commons.codec.language.Soundex;

/** Part of the stand-in search server: the dictionary of the documents' words. */
class DictionaryHandler implements HttpHandler {
    private final StandInServer server;

    DictionaryHandler(StandInServer server) {
        this.server = server;
    }

    /**
     * GET getFrequency (word), getApproximateExpansion (word, maxDistance, 2 by default),
     * getPatternExpansion (pattern, '*' for any characters, '?' for one) or getPhoneticExpansion
     * (word, same Soundex code). The stand-in has one dictionary, its documents' words, so lang,
     * dictionary and allLanguages are not used. Expansions come nearest first, then most frequent.
     */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String method = StandInServer.subPath(ex);
        Map<String, List<String>> params = StandInServer.params(ex);
        String word = StandInServer.param(params, method.equals("getPatternExpansion") ? "pattern" : "word");
        String max = StandInServer.param(params, "maxDistance");
        if (word == null || (max != null && !max.matches("\\d+"))) {
            StandInServer.send(ex, 400, "text/plain", "missing word or pattern, or bad maxDistance");
            return;
        }
        word = word.toLowerCase();
        Map<String, Integer> freq = server.frequencies();
        List<String> byFrequency = new ArrayList<String>(freq.keySet());
        byFrequency.sort(Comparator.comparing(freq::get).reversed());
        ObjectFactory factory = new ObjectFactory();
        Object answer;
        if (method.equals("getFrequency")) {
            answer = factory.createDictionaryFrequencyAnswer(new DictionaryFrequencyAnswer().withDictionaryFrequencyEntry(
                new DictionaryFrequencyEntry().withValue(word).withFrequency(freq.getOrDefault(word, 0))));
        } else if (method.equals("getApproximateExpansion")) {
            DictionaryApproximateExpansionAnswer a = new DictionaryApproximateExpansionAnswer();
            for (String w : byFrequency) {
                int distance = StandInServer.editDistance(word, w);
                if (distance <= (max == null ? 2 : Integer.parseInt(max))) {
                    a.getDictionaryApproximateExpansionEntry().add(new DictionaryApproximateExpansionEntry()
                        .withValue(w).withDistance(distance).withFrequency(freq.get(w)));
                }
            }
            a.getDictionaryApproximateExpansionEntry().sort(Comparator.comparingInt(DictionaryApproximateExpansionEntry::getDistance));
            answer = factory.createDictionaryApproximateExpansionAnswer(a);
        } else if (method.equals("getPatternExpansion")) {
            StringBuilder regex = new StringBuilder();
            for (char c : word.toCharArray()) {
                regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
            }
            // the distance of a match: the number of characters its wildcards stand for
            int literals = word.replace("*", "").replace("?", "").length();
            DictionaryPatternExpansionAnswer a = new DictionaryPatternExpansionAnswer();
            for (String w : byFrequency) {
                if (w.matches(regex.toString())) {
                    a.getDictionaryPatternExpansionEntry().add(new DictionaryPatternExpansionEntry()
                        .withValue(w).withDistance(w.length() - literals).withFrequency(freq.get(w)));
                }
            }
            a.getDictionaryPatternExpansionEntry().sort(Comparator.comparingInt(DictionaryPatternExpansionEntry::getDistance));
            answer = factory.createDictionaryPatternExpansionAnswer(a);
        } else if (method.equals("getPhoneticExpansion")) {
            String code = soundex(word);
            DictionaryPhoneticExpansionAnswer a = new DictionaryPhoneticExpansionAnswer();
            for (String w : byFrequency) {
                if (!code.isEmpty() && code.equals(soundex(w))) {
                    a.getDictionaryPhoneticExpansionEntry().add(new DictionaryPhoneticExpansionEntry()
                        .withValue(w).withFrequency(freq.get(w)));
                }
            }
            answer = factory.createDictionaryPhoneticExpansionAnswer(a);
        } else {
            StandInServer.send(ex, 404, "text/plain", "unknown dictionary method: " + method);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JAXB.marshal(answer, out);
        StandInServer.send(ex, 200, "text/xml; charset=UTF-8", out.toByteArray());
    }

    /** The Soundex code of a word, its accents dropped; empty for a word without letters */
    private static String soundex(String word) {
        return new Soundex().soundex(Normalizer.normalize(word, Normalizer.Form.NFD).replaceAll("\\p{M}", ""));
    }
}
