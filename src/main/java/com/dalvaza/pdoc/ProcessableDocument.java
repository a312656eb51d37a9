package com.dalvaza.pdoc;

import java.util.List;

/**
 * A document as document processors handle it: its source, its URI and its parts.
 */
public interface ProcessableDocument {
    String getSource();

    String getUri();

    /** The parts, in the order they were added */
    List<? extends Part> getParts();

    /** Adds a part at the end of the document. */
    void addPart(Part part);

    /**
     * One part of a document: its name and its content.
     */
    interface Part {
        String getName();

        byte[] getContent();
    }
}
