/*
 * Builds a DocumentProcessorListenerCollection of three anonymous listeners that log every call
 * into one shared list, fires each of the three event kinds once, and compares the whole log. The
 * expected log shows that the collection calls listeners in reverse order of addition. It also
 * shows that the middle listener's IllegalStateException stops neither the first listener's call
 * nor the fire method's return.
 */
package com.dalvaza.pdoc.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalvaza.pdoc.ProcessableDocument;
import com.dalvaza.pdoc.kv.KVPDoc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DocumentProcessorListenersTest {

    /** Three listeners, the middle one throwing: each event reaches all three, newest first. */
    @Test
    public void everyListenerCalledNewestFirst() {
        final ProcessableDocument doc = new KVPDoc("Files", "file:///docs/raid-levels.txt");
        final DocumentProcessingContext dtx = new DocumentProcessingContext();
        final List<String> calls = new ArrayList<String>();
        DocumentProcessorListenerCollection listeners = new DocumentProcessorListenerCollection();
        // Each anonymous listener captures its own id, which the final loop variable allows.
        for (final String id : new String[] {"first", "middle", "last"}) {
            listeners.add(new DocumentProcessorListener() {
                // Checks that the very same document and context objects are passed through, logs
                // the call, and makes only the middle listener throw, after logging.
                private void called(String event, ProcessableDocument d, DocumentProcessingContext c) {
                    assertSame(doc, d);
                    assertSame(dtx, c);
                    calls.add(id + " " + event);
                    if (id.equals("middle")) {
                        throw new IllegalStateException(event);
                    }
                }

                public void onDocumentProcessorProcessingStarted(String name, ProcessableDocument d,
                        DocumentProcessingContext c) {
                    called("started " + name, d, c);
                }

                public void onDocumentProcessorConditionTested(String name, ProcessableDocument d,
                        DocumentProcessingContext c, boolean success) {
                    called("tested " + name + " " + success, d, c);
                }

                public void onDocumentProcessorProcessingFinished(String name, ProcessableDocument d,
                        DocumentProcessingContext c) {
                    called("finished " + name, d, c);
                }
            });
        }

        listeners.fireDocumentProcessorProcessingStarted("tokenize", doc, dtx);
        listeners.fireDocumentProcessorConditionTested("tokenize", doc, dtx, false);
        listeners.fireDocumentProcessorProcessingFinished("tokenize", doc, dtx);
        // Nine entries, three per event, in newest-first order; had an exception escaped a fire
        // call, the test would have ended before reaching this check.
        assertEquals(Arrays.asList(
                "last started tokenize", "middle started tokenize", "first started tokenize",
                "last tested tokenize false", "middle tested tokenize false", "first tested tokenize false",
                "last finished tokenize", "middle finished tokenize", "first finished tokenize"), calls);
    }
}
