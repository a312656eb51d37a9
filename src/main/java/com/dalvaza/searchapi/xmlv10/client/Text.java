package com.dalvaza.searchapi.xmlv10.client;

/**
 * A part of a text meta value: a {@link TextSeg} or a {@link TextCut}.
 */
public interface Text {
}
