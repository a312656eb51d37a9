package standin;

import com.dalvaza.search.v10.ObjectFactory;
import com.dalvaza.search.v10.SpellCheckSubStringSuggestion;
import com.dalvaza.search.v10.SpellCheckSuggestion;
import com.dalvaza.search.v10.SpellCheckSuggestions;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXB;

/** Part of the stand-in search server: the spell checker of the documents' words. */
class SpellCheckHandler implements HttpHandler {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{Nd}]+");
    private final StandInServer server;

    SpellCheckHandler(StandInServer server) {
        this.server = server;
    }

    /**
     * GET ?query=…&amp;lang=…: each word of the query that the documents lack is corrected to the
     * nearest word they hold. The answer has one suggestion (the corrected query, its number of
     * hits, one substring per corrected word) when a word was corrected, none otherwise. The
     * stand-in has one language, so lang is not used.
     */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = StandInServer.param(StandInServer.params(ex), "query");
        query = query == null ? "" : query;
        Map<String, Integer> known = server.frequencies();
        SpellCheckSuggestion suggestion = new SpellCheckSuggestion();
        StringBuilder corrected = new StringBuilder();
        int last = 0;
        Matcher m = WORD.matcher(query);
        while (m.find()) {
            String word = m.group().toLowerCase();
            String fix = known.containsKey(word) ? null : server.nearestWord(word);
            if (fix != null) {
                corrected.append(query, last, m.start()).append(fix);
                last = m.end();
                suggestion.getSpellCheckSubStringSuggestion().add(new SpellCheckSubStringSuggestion()
                    .withOffset(m.start()).withLength(m.end() - m.start()).withStr(fix));
            }
        }
        SpellCheckSuggestions answer = new SpellCheckSuggestions();
        if (last > 0) {
            String newStr = corrected.append(query.substring(last)).toString();
            answer.getSpellCheckSuggestion().add(suggestion.withNewStr(newStr)
                .withNhits(server.select(newStr, new HashMap<StandInServer.Doc, Long>()).size()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JAXB.marshal(new ObjectFactory().createSpellCheckSuggestions(answer), out);
        StandInServer.send(ex, 200, "text/xml", out.toByteArray());
    }
}
