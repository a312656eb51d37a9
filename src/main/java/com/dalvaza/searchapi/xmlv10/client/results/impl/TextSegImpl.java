/*
 * Holds one segment of text, a flag that says whether it is highlighted, and an integer highlight
 * class. A segment can be built empty and filled through setters, or built with its content and
 * flag in one call.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.TextSeg;

import java.io.Serializable;

/**
 * Implementation of {@link TextSeg} interface
 */
public class TextSegImpl implements TextSeg, Serializable {
    private static final long serialVersionUID = -4735581964402561226L;

    private String content;
    private boolean highlighted;
    /**
     * -1 until set, the class of a segment that is not highlighted.
     */
    private int highlightClass = -1;

    public TextSegImpl() {
    }

    /**
     * Leaves highlightClass at -1, so a segment built here as highlighted still reports -1 until
     * setHighlightClass runs.
     */
    public TextSegImpl(String content, boolean highlighted) {
        this.content = content;
        this.highlighted = highlighted;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getHighlightClass() {
        return highlightClass;
    }

    public void setHighlightClass(int highlightClass) {
        this.highlightClass = highlightClass;
    }
}
