/*
 * Handles one level of a category tree walk: it wraps an iterator over a category's children and
 * links to the level above. The two tree iterators form a stack by following getParent.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.Category;

import java.util.Iterator;

/**
 * Base iterator used by {@link CategoryIterator} and {@link CategoryLeafIterator}
 */
public class CategoryTreeItemIterator implements Iterator<Category> {
    /**
     * Null at the top level; moving up past it ends the walk.
     */
    private final CategoryTreeItemIterator parent;
    private final Iterator<Category> it;

    CategoryTreeItemIterator(CategoryTreeItemIterator parent, Iterator<Category> it) {
        this.parent = parent;
        this.it = it;
    }

    @Override
    public boolean hasNext() {
        return it.hasNext();
    }

    @Override
    public Category next() {
        return it.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public CategoryTreeItemIterator getParent() {
        return this.parent;
    }

}
