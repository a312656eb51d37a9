/*
 * Walks every category under a tree item in pre-order, using a chain of CategoryTreeItemIterator
 * objects as an explicit stack. next returns a category and pushes an iterator over its children,
 * and hasNext pops exhausted levels. For top-level A (with child A1) and B it yields A, A1, B.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.Category;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator to handle whole category tree
 */
public class CategoryIterator implements Iterator<Category> {
    private CategoryTreeItemIterator it;

    public CategoryIterator(CategoryTreeItem item) {
        this.it = new CategoryTreeItemIterator(null, item.getCategories().iterator());
    }

    @Override
    public boolean hasNext() {
        // Popping exhausted levels here leaves the right iterator on top for next.
        while (it != null) {
            if (it.hasNext())
                return true;
            else
                it = it.getParent();
        }
        return false;
    }

    @Override
    public Category next() {
        if (hasNext()) {
            Category cat = it.next();
            it = new CategoryTreeItemIterator(it, cat.getCategories().iterator());
            return cat;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
