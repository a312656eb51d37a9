/*
 * A list of listeners that passes each processor event to every registered listener, visiting them
 * from the last one added to the first.
 */
package com.dalvaza.pdoc.analysis;

import com.dalvaza.pdoc.ProcessableDocument;

import java.util.ArrayList;

public class DocumentProcessorListenerCollection extends ArrayList<DocumentProcessorListener> {
    private static final long serialVersionUID = 184162310698598906L;

    public void fireDocumentProcessorProcessingStarted(String name, ProcessableDocument pdoc, DocumentProcessingContext dtx) {
        // Walking the indexes downward means a listener that removes itself from this list during
        // its callback does not cause the loop to skip another listener.
        for(int i=size()-1;i>=0;i--) {
            try {
                get(i).onDocumentProcessorProcessingStarted(name, pdoc, dtx);
            } catch(Exception e) {
                // An Exception from one listener is discarded so the remaining listeners are still
                // notified; an Error is not caught and propagates.
                continue;
            }
        }
    }

    public void fireDocumentProcessorConditionTested(String name, ProcessableDocument pdoc, DocumentProcessingContext dtx, boolean success) {
        for(int i=size()-1;i>=0;i--) {
            try {
                get(i).onDocumentProcessorConditionTested(name, pdoc, dtx, success);
            } catch(Exception e) {
                continue;
            }
        }
    }

    public void fireDocumentProcessorProcessingFinished(String name, ProcessableDocument pdoc, DocumentProcessingContext dtx) {
        for(int i=size()-1;i>=0;i--) {
            try {
                get(i).onDocumentProcessorProcessingFinished(name, pdoc, dtx);
            } catch(Exception e) {
                continue;
            }
        }
    }
}
