package com.dalvaza.searchapi.xmlv10.client;

/**
 * Marks a place where the server cut text out of a meta value; it carries no text.
 */
public interface TextCut extends Text {
}
