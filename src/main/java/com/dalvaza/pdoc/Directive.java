package com.dalvaza.pdoc;

/**
 * A named value attached to a document part, such as a header the part was fetched with.
 */
public interface Directive {
    String getName();

    String getValue();
}
