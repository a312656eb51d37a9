/*
 * Walks the same pre-order as CategoryIterator but returns only categories that have no children.
 * hasNext does the search: it descends into non-leaf categories and caches the next leaf in
 * nextLeaf, which next hands out and then clears.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.Category;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator to handle only leaf categories
 */
public class CategoryLeafIterator implements Iterator<Category> {
    private CategoryTreeItemIterator it;

    public CategoryLeafIterator(CategoryTreeItem item) {
        this.it = new CategoryTreeItemIterator(null, item.getCategories().iterator());
    }

    private Category nextLeaf = null;

    @Override
    public boolean hasNext() {
        // A cached leaf makes repeated hasNext calls return true without advancing.
        if(nextLeaf != null) return true;
        while (it != null) {
            if (it.hasNext()) {
                Category cat = it.next();
                if(this.isLeaf(cat)) {
                    this.nextLeaf = cat;
                    return true;
                } else {
                    // Non-leaf categories are skipped as results, but their children are pushed as
                    // a new level; for example, A (with child A1) and B yields A1, B.
                    it = new CategoryTreeItemIterator(it, cat.getCategories().iterator());
                }
            } else
                it = it.getParent();
        }
        return false;
    }

    @Override
    public Category next() {
        if (hasNext()) {
            Category cat = this.nextLeaf;
            this.nextLeaf = null;
            return cat;
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private boolean isLeaf(Category cat) {
        return cat.getCategories().size() == 0;
    }
}
