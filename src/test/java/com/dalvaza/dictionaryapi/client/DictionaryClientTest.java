/*
 * Starts one StandInServer on a free port for the whole class and points a DictionaryClient at its
 * /dictionary path. It then checks single and batched frequency queries, and approximate, pattern
 * and phonetic expansions, against the counts and orderings the server is expected to return. Both
 * tests share the static server and client, so the @BeforeClass start must run first, and
 * @AfterClass stops the server once at the end.
 */
package com.dalvaza.dictionaryapi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dalvaza.dictionaryapi.client.answer.ApproximateMatch;
import com.dalvaza.dictionaryapi.client.answer.FrequencyAnswer;
import com.dalvaza.dictionaryapi.client.answer.PatternMatch;
import com.dalvaza.dictionaryapi.client.answer.PhoneticMatch;
import com.dalvaza.dictionaryapi.client.query.ApproximateExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.FrequencyQuery;
import com.dalvaza.dictionaryapi.client.query.FrequencyQueryList;
import com.dalvaza.dictionaryapi.client.query.PatternExpansionQuery;
import com.dalvaza.dictionaryapi.client.query.PatternExpansionQueryList;
import com.dalvaza.dictionaryapi.client.query.PhoneticExpansionQuery;
import com.dalvaza.searchapi.client.http.HTTPSearchFailedException;
import com.dalvaza.searchapi.client.http.ServerInfos;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/** Word frequencies and expansions against the stand-in search server */
public class DictionaryClientTest {
    private static StandInServer server;
    private static DictionaryClient client;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server pick a free port, and getUrl gives the address actually bound,
        // which is why the client is built from it rather than from a fixed port.
        server = StandInServer.start(0);
        // The client gets a single ServerInfos entry whose URL is the server root plus
        // /dictionary; the second factory argument is passed as null.
        client = DictionaryClientFactory.createDictionaryClient(new ServerInfos[]{new ServerInfos(server.getUrl() + "/dictionary")}, null);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void frequenciesAndExpansions() throws Exception {
        // "routing" is expected to occur 7 times in the English dictionary; the same count comes
        // back as the third pattern match below.
        assertEquals(7, client.getFrequency(new FrequencyQuery("routing", "en")).getFrequency());

        // Expanding "disk" within distance 2 is expected to give three matches, with the
        // distance-1 "disks" ahead of the distance-2 "link".
        List<ApproximateMatch> near = client.expand(new ApproximateExpansionQuery("disk", 2, "en")).getApproximateMatches();
        assertEquals(3, near.size());
        assertEquals("disks", near.get(0).getValue());
        assertEquals(1, near.get(0).getDistance());
        assertEquals("link", near.get(1).getValue());
        assertEquals(2, near.get(1).getDistance());
        assertEquals(3, near.get(1).getFrequency());

        // The trailing * makes this a prefix pattern; four words are expected, with "routing"
        // third and carrying the same frequency 7 as the direct query.
        List<PatternMatch> pattern = client.expand(new PatternExpansionQuery("rout*", "en")).getPatternMatches();
        assertEquals(4, pattern.size());
        assertEquals("router", pattern.get(0).getValue());
        assertEquals(2, pattern.get(0).getDistance());
        assertEquals("routing", pattern.get(2).getValue());
        assertEquals(7, pattern.get(2).getFrequency());

        // Phonetic matches need not start with the query word itself: "protocol" is expected
        // before "ports".
        List<PhoneticMatch> phonetic = client.expand(new PhoneticExpansionQuery("ports", "en")).getPhoneticMatches();
        assertEquals("protocol", phonetic.get(0).getValue());
        assertEquals(5, phonetic.get(0).getFrequency());
        assertEquals("ports", phonetic.get(1).getValue());
    }

    @Test
    public void listsKeepQueryOrderAndFailuresAreWrapped() throws Exception {
        FrequencyQueryList frequencies = new FrequencyQueryList();
        // Four frequency queries go out in one request, and the answers are read back by index, so
        // this relies on answers coming in query order. "zebra" is expected to give 0 rather than
        // an error or a missing answer.
        for (String w : new String[]{"data", "routing", "zebra", "ospf"}) {
            frequencies.addFrequencyQuery(new FrequencyQuery(w, "en"));
        }
        long[] counts = new long[4];
        List<FrequencyAnswer> answers = client.getFrequency(frequencies).getFrequencyAnswers();
        for (int i = 0; i < 4; i++) {
            counts[i] = answers.get(i).getFrequency();
        }
        // Comparing the Arrays.toString forms reports the whole array in one failure message.
        assertEquals(Arrays.toString(new long[]{3, 7, 0, 2}), Arrays.toString(counts));

        PatternExpansionQueryList patterns = new PatternExpansionQueryList();
        patterns.addPatternExpansionQuery(new PatternExpansionQuery("?isks", "en"));
        // A query from the no-argument constructor has no pattern, and one such query is expected
        // to make the whole batch fail.
        patterns.addPatternExpansionQuery(new PatternExpansionQuery());
        try {
            client.expand(patterns);
            fail("a query without pattern must fail");
        } catch (DictionaryException e) {
            // The DictionaryException carries an HTTPSearchFailedException as its cause, and the
            // server's 400 status is in that exception's httpCode field.
            assertEquals(400, ((HTTPSearchFailedException) e.getCause()).httpCode);
        }
    }
}
