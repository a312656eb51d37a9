/*
 * Callbacks a named document processor sends for a document: processing start, the outcome of its
 * condition test and processing finish, each with the processing context.
 */
package com.dalvaza.pdoc.analysis;

import com.dalvaza.pdoc.ProcessableDocument;

public interface DocumentProcessorListener {
    public void onDocumentProcessorProcessingStarted(String name, ProcessableDocument doc, DocumentProcessingContext dtx);

    public void onDocumentProcessorConditionTested(String name, ProcessableDocument doc, DocumentProcessingContext dtx, boolean success);

    public void onDocumentProcessorProcessingFinished(String name, ProcessableDocument doc, DocumentProcessingContext dtx);

}
