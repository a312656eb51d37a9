package com.dalvaza.searchapi.client;

/**
 * Every method returns a builder so calls can be chained; the implementations shown return this.
 * The addSortBy overloads differ only in an optional cvType, an optional maxLen (int in one
 * overload, long in the others) and optional lsb/msb bounds. In the 2013X implementation, the
 * addGroupBy overloads that take lsb/msb or limit store that extra value under an alias derived
 * from the expression's hashCode. They then delegate to the one-argument form, which adds the
 * alias to the collapsing list.
 */
public interface CloudViewV6RelevanceQueryBuilder
{
    /**
     * Adds a sort
     * 
     * @param cvSort 
     * @param ascending 
     */
    public CloudViewV6RelevanceQueryBuilder addSortBy(String cvSort, boolean ascending);
    /**
     * Adds a sort (which may be of a particular type)
     * 
     */
    public CloudViewV6RelevanceQueryBuilder addSortBy(String cvSort, String cvType, boolean ascending);

    /**
     * Add a sort on meta 'sort'
     * @param cvSort  
     * @param ascending
     * @param maxLen   Maximum length for strings in the sort meta
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addSortBy(String cvSort, boolean ascending, int maxLen);
    
    /**
     * Add a sort on meta 'sort'
     * @param cvSort  
     * @param ascending
     * @param lsb
     * @param msb
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addSortBy(String cvSort, boolean ascending, int lsb, int msb);

    /**
     * Add a sort on meta 'sort'
     * @param cvSort  
     * @param cvType
     * @param ascending
     * @param maxLen   Maximum length for strings in the sort meta
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addSortBy(String cvSort, String cvType, boolean ascending, long maxLen);

    /**
     * Add a sort on meta 'sort'
     * @param cvSort  
     * @param cvType
     * @param ascending
     * @param lsb
     * @param msb
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addSortBy(String cvSort, String cvType, boolean ascending, int lsb, int msb);

    /**
     * Add a sort on meta 'sort'
     * @param cvSort  
     * @param cvType
     * @param ascending
     * @param lsb
     * @param msb
     * @param maxLen   Maximum length for strings in the sort meta
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addSortBy(String cvSort, String cvType, boolean ascending, int lsb, int msb, long maxLen);

    /**
     * Add a group by on either a meta or an expression ("argmin", "argmax", "average", "max", "min", "sum" expressions can be used)
     * 
     * @param collapsing_expression
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addGroupBy(String collapsing_expression);

    /**
     * Add a group by on either a meta or an expression ("argmin", "argmax", "average", "max", "min", "sum" expressions can be used) 
     * @param expression
     * @param lsb
     * @param msb
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addGroupBy(String expression, int lsb, int msb);

    /**
     * For the representative : you can choose the limit of having 1, many or 'all' representative for each collapse
     * 
     * representative : limit = 0 / 1 / all
     * @param expression
     * @param limit
     * @return
     */
    public CloudViewV6RelevanceQueryBuilder addGroupBy(String expression, int limit);
}
