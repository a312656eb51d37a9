package com.dalvaza.pdoc.analysis;

/**
 * The context of one document processing run, handed to the listeners along with the document.
 * Listeners only receive it; it holds no state of its own.
 */
public class DocumentProcessingContext {
}
