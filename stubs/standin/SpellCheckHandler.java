package standin;

import com.dalvaza.search.internal.answer.SpellCheckSuggestion;
import com.dalvaza.search.v10.ObjectFactory;
import com.dalvaza.search.v10.SpellCheckSuggestions;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXB;

/** Part of the stand-in search server: the spell checker of the documents' words. */
class SpellCheckHandler implements HttpHandler {
    private final StandInServer server;

    SpellCheckHandler(StandInServer server) {
        this.server = server;
    }

    /**
     * GET ?query=…&amp;lang=…: each word of the query that the documents lack is corrected to the
     * nearest word they hold, as the search corrects its query. The answer has one suggestion (the
     * corrected query, its number of hits, one substring per corrected word) when a word was
     * corrected, none otherwise. The stand-in has one language, so lang is not used.
     */
    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = StandInServer.param(StandInServer.params(ex), "query");
        SpellCheckSuggestions answer = new SpellCheckSuggestions();
        SpellCheckSuggestion suggestion = SearchHandler.spellCheck(server, query == null ? "" : query);
        if (suggestion != null) {
            answer.getSpellCheckSuggestion().add(XmlAnswer.spellCheckSuggestion(suggestion));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JAXB.marshal(new ObjectFactory().createSpellCheckSuggestions(answer), out);
        StandInServer.send(ex, 200, "text/xml", out.toByteArray());
    }
}
