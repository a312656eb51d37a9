/*
 * Builds collapsing (group-by) and sort settings on a SearchQuery. The basic addGroupBy and
 * addSortBy read the current list parameter, append one entry after a comma and write it back.
 * Every other overload first sets per-name options such as lsb, msb, expr, min or limit and then
 * delegates to one of those two, so each call appends exactly one entry.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudViewV6R2012XRelevanceQueryBuilder implements CloudViewV6RelevanceQueryBuilder {
    protected SearchQuery sq;
    public CloudViewV6R2012XRelevanceQueryBuilder(SearchQuery sq) {
        this.sq = sq;
    }


    @Override
    public CloudViewV6RelevanceQueryBuilder addGroupBy(String name) {
        // Null and empty both count as no list yet. Names are not deduplicated: adding a and then
        // b gives a,b, and adding a twice gives a,a.
        String c = sq.getParameterValue("collapsing");
        if(c == null || c.length() == 0) {
            c = name;
        } else {
            c = c + "," + name; 
        }
        sq.setParameter("collapsing", c);
        return this;
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addGroupBy(String name, int LSB,
            int MSB) {
        // The bit-range options are keyed by name and written before the name joins the list.
        sq.setParameter("collapsing." + name + ".lsb", "" + LSB);
        sq.setParameter("collapsing." + name + ".msb", "" + MSB);
        
        return addGroupBy(name);
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addGroupBy(String name, int limit) {
        sq.setParameter("collapsing." + name + ".limit", "" + limit);
        return addGroupBy(name);
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addSortBy(String name,
            boolean ascending) {
        String c = sq.getParameterValue("s");
        // For example, addSortBy(price, false) followed by addSortBy(date, true) leaves s as
        // desc(price),asc(date); the list order is the call order.
        String v = ((ascending) ? "asc" : "desc") + "(" + name + ")";
        if(c == null || c.length() == 0) {
            c = v;
        } else {
            c = c + "," + v; 
        }
        sq.setParameter("s", c);
        
        return this;
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addSortBy(String name, String expr,
            boolean ascending) {
        sq.setParameter("s." + name + ".expr", expr);
        return addSortBy(name, ascending);
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addSortBy(String name, String expr,
            boolean ascending, long min) {
        // min is set here; the three-argument overload then sets expr and appends the entry.
        sq.setParameter("s." + name + ".min", "" + min);
        return addSortBy(name, expr, ascending);
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addSortBy(String name,
            boolean ascending, int LSB, int MSB) {
        sq.setParameter("s." + name + ".lsb", "" + LSB);
        sq.setParameter("s." + name + ".msb", "" + MSB);
        return addSortBy(name, ascending);
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addSortBy(String name, String expr,
            boolean ascending, int LSB, int MSB) {
        sq.setParameter("s." + name + ".lsb", "" + LSB);
        sq.setParameter("s." + name + ".msb", "" + MSB);
        sq.setParameter("s." + name + ".expr", expr);
        return addSortBy(name, ascending);
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addSortBy(String name, String expr,
            boolean ascending, int LSB, int MSB, long min) {
        // Delegates to the five-argument form, which writes lsb, msb and expr before appending the
        // entry.
        sq.setParameter("s." + name + ".min", "" + min);
        return addSortBy(name, expr, ascending, LSB, MSB);
    }

    @Override
    public CloudViewV6RelevanceQueryBuilder addSortBy(String name,
            boolean ascending, int limit) {
        sq.setParameter("s." + name + ".limit", "" + limit);
        return addSortBy(name, ascending);
    }


}
