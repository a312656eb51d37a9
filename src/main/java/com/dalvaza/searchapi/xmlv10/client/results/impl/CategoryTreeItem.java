package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.Category;

import java.util.List;

/**
 * A node of a category tree: a category group (the root) or a category.
 */
public interface CategoryTreeItem {
    /**
     * @return the categories right below this node
     */
    List<Category> getCategories();

    /**
     * Adds the child below this node and makes this node its parent.
     */
    void appendChild(CategoryTreeItem child);

    void setParent(CategoryTreeItem parent);

    /**
     * @return the node above this one; a group returns itself
     */
    CategoryTreeItem getParentTreeItem();
}
