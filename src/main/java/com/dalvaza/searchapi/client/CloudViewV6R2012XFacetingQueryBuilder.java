/*
 * Translates typed facet descriptions into request parameters on a shared SearchQuery, mostly of
 * the form f.<facetId>.<param>. Each addFacet builds a default-constructed facet of the same type
 * as a template and validates the given facet. It then writes the facet's type, the fields common
 * to all facets, the type-specific fields and finally its aggregation functions. The maybeAddF
 * overloads compare each value with the template's and write nothing when they match, so only
 * settings that differ from the defaults reach the query. Facet kinds this builder does not
 * handle, and the keep operation, throw TypedException instead of writing anything.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.search.v30.AggregationFunction;
import com.dalvaza.search.v30.AutoTileGeoFacet;
import com.dalvaza.search.v30.CategoryFacet;
import com.dalvaza.search.v30.DateFacet;
import com.dalvaza.search.v30.DiskDomain;
import com.dalvaza.search.v30.DynamicDateFacet;
import com.dalvaza.search.v30.DynamicRangesNumericalFacet;
import com.dalvaza.search.v30.ExplicitGeoFacet;
import com.dalvaza.search.v30.ExplicitRangesNumericalFacet;
import com.dalvaza.search.v30.Facet;
import com.dalvaza.search.v30.FixedRangesNumericalFacet;
import com.dalvaza.search.v30.GeoDomain;
import com.dalvaza.search.v30.Hierarchical2DFacet;
import com.dalvaza.search.v30.MultiDimensionFacet;
import com.dalvaza.search.v30.NumericalFacet;
import com.dalvaza.search.v30.PolygonDomain;
import com.dalvaza.search.v30.Range;
import com.dalvaza.search.v30.ValueFacet;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.util.Formatting;
import com.dalvaza.util.TypedException;

public class CloudViewV6R2012XFacetingQueryBuilder implements CloudViewV6FacetingQueryBuilder {
    /**
     * Every method writes into this query and the builder keeps no other state, so successive
     * calls accumulate on the same request.
     */
    protected SearchQuery sq;
    public CloudViewV6R2012XFacetingQueryBuilder(SearchQuery sq) {
        this.sq = sq;
    }

    /**
     * Each maybeAddF overload skips the parameter when the value equals the default, and the
     * String forms also skip null. For example, a facet whose max_depth equals the template's
     * produces no f.<id>.max_depth parameter at all.
     */
    protected void maybeAddF(SearchQuery sq, String facetId, String param, String defaultValue, String value) {
        if (value==null) return;
        if (value.equals(defaultValue)) return;
        sq.setParameter("f."+facetId+"."+param, value);              
    }
    
    protected void maybeAddF(SearchQuery sq, Facet facet, String param, long defaultValue, long value) {
        if (value==defaultValue) return;
        sq.setParameter("f."+facet.getId()+"."+param, String.valueOf(value));              
    }

    protected void maybeAddF(SearchQuery sq, Facet facet, String param, int defaultValue, int value) {
        if (value==defaultValue) return;
        sq.setParameter("f."+facet.getId()+"."+param, String.valueOf(value));              
    }
    
    /**
     * Compares with exact ==; a value that is written goes through
     * Formatting.doubleToDecimalString rather than String.valueOf.
     */
    protected void maybeAddF(SearchQuery sq, Facet facet, String param, double defaultValue, double value) {
        if (value == defaultValue) return;
        sq.setParameter("f."+facet.getId()+"."+param, Formatting.doubleToDecimalString(value));              
    }

    protected void maybeAddF(SearchQuery sq, Facet facet, String param, boolean defaultValue, boolean value) {
        if (value==defaultValue) return;
        sq.setParameter("f."+facet.getId()+"."+param, String.valueOf(value));                      
    }
    
    protected void maybeAddF(SearchQuery sq, Facet facet, String param, String defaultValue, String value) {
        if (value==null) return;
        if (value.equals(defaultValue)) return;
        sq.setParameter("f."+facet.getId()+"."+param, value);              
    }
    
    public CloudViewV6FacetingQueryBuilder addFacet(CategoryFacet f) throws TypedException {
        // The default-constructed template supplies the defaults that maybeAddF compares against.
        CategoryFacet template = new CategoryFacet();
        // Validation runs before any parameter is written, so if check throws, this facet has
        // added nothing to the query.
        f.check(true, "CloudViewV6R2012XFacetingQueryBuilder");
        sq.setParameter("f." + f.getId() + ".type", "cat");
        commonFacetFields(template, f);
        // root and form are always set, unlike the depth limits below, which only appear when they
        // differ from the defaults.
        sq.setParameter("f." + f.getId() + ".root", f.getRoot());
        sq.setParameter("f." + f.getId() + ".form", f.getForm());

        // The field parameter is only sent when a category field is given.
        if(f.getCategoryField() !=null) {
                    sq.setParameter("f."+f.getId()+".field", f.getCategoryField());
            }
        maybeAddF(sq, f, "max_depth", template.getMaxCategoryTreeDepth(), f.getMaxCategoryTreeDepth());
        maybeAddF(sq, f, "max_depth_from_root", template.getMaxCategoryTreeDepthFromRoot(), f.getMaxCategoryTreeDepthFromRoot());
        addAggregationFunctions(f);
        return this;
    }
    
    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(ExplicitRangesNumericalFacet f) throws TypedException {
        ExplicitRangesNumericalFacet template = new ExplicitRangesNumericalFacet();
        f.check(true, "CloudViewV6R2012XFacetingQueryBuilder");
        sq.setParameter("f." + f.getId() + ".type", "num_explicit");
        commonFacetFields(template, f);
        commonNumFacetFields(template, f);
        // Each range is added with addParameter under the same facet.<id>.range name, one value
        // per range. For lsb 0, msb 31, min 10, max 20 and title low, the value is
        // [0:31],10,20,low.
        for (Range r : f.getRange()) {
            sq.addParameter("facet." + f.getId() + ".range", "[" + r.getLsb() + ":" + r.getMsb()+ "]," + r.getMin() + "," + r.getMax() + "," + r.getTitle());
        }
        addAggregationFunctions(f);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(FixedRangesNumericalFacet f) throws TypedException {
        FixedRangesNumericalFacet template = new FixedRangesNumericalFacet();
        f.check(true, "CloudViewV6R2012XFacetingQueryBuilder");
        sq.setParameter("f." + f.getId() + ".type", "num_fixed");
        commonFacetFields(template, f);
        commonNumFacetFields(template, f);
        // rsize is always sent, formatted as a decimal string, whatever its value.
        sq.setParameter("f." + f.getId() + ".rsize", Formatting.doubleToDecimalString(f.getRangeSize()));
        maybeAddF(sq, f, "below_min", template.isBelowMin(), f.isBelowMin());
        maybeAddF(sq, f, "above_max", template.isAboveMax(), f.isAboveMax());
        maybeAddF(sq, f, "fmt_range", template.getRangeTitleFormat(), f.getRangeTitleFormat());
        maybeAddF(sq, f, "fmt_below", template.getBelowTitleFormat(), f.getBelowTitleFormat());
        maybeAddF(sq, f, "fmt_above", template.getAboveTitleFormat(), f.getAboveTitleFormat());
        maybeAddF(sq, f, "fmt_single", template.getSingletonTitleFormat(), f.getSingletonTitleFormat());
        addAggregationFunctions(f);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(DynamicRangesNumericalFacet f) throws TypedException {
        DynamicRangesNumericalFacet template = new DynamicRangesNumericalFacet();
        f.check(true, "CloudViewV6R2012XFacetingQueryBuilder");
        sq.setParameter("f." + f.getId() + ".type", "num_dynamic");
        commonFacetFields(template, f);
        commonNumFacetFields(template, f);
        sq.setParameter("f." + f.getId() + ".nb_ranges", String.valueOf(f.getNbRanges()));
        maybeAddF(sq, f, "policy", template.getPolicy() , f.getPolicy());
        maybeAddF(sq, f, "fmt_range", template.getRangeTitleFormat(), f.getRangeTitleFormat());
        addAggregationFunctions(f);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(ExplicitGeoFacet f) throws TypedException {
        ExplicitGeoFacet template = new ExplicitGeoFacet();
        f.check(true, "CloudViewV6R2012XFacetingQueryBuilder");
        sq.setParameter("f." + f.getId() + ".type", "geo");
        commonFacetFields(template, f);
        sq.setParameter("f." + f.getId() + ".vroot", f.getVirtualRoot());
        sq.setParameter("f." + f.getId() + ".field", f.getField());
        // Each domain becomes one f.<id>.domain value. A DiskDomain with x 1, y 2, radius 3 and
        // title near gives disk(1,2,3),near; a PolygonDomain gives poly(<vertices>),<title>. The
        // closing parenthesis and the title are appended after the branch for both shapes.
        for (GeoDomain gd : f.getGeoDomain()) { 
            StringBuilder sb = new StringBuilder();
            if (gd instanceof DiskDomain) {
                      sb.append("disk(");
                      sb.append(((DiskDomain)gd).getX());
                      sb.append(",");
                      sb.append(((DiskDomain)gd).getY());
                      sb.append(",");
                      sb.append(((DiskDomain)gd).getRadius());
            } else if (gd instanceof PolygonDomain) {
                      sb.append("poly(");
                          sb.append(((PolygonDomain)gd).getVertices());
            } else {
                // Any other GeoDomain type aborts the call, but domains earlier in the list have
                // already been added to the query by then.
                throw new TypedException("No such GeoDomain type: '" + gd.getClass().getName() + "'");
            }
            sb.append("),");
            sb.append(gd.getTitle());
                    sq.addParameter("f."+f.getId()+".domain", sb.toString());
        }
        addAggregationFunctions(f);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(DateFacet f) throws TypedException {
        DateFacet template = new DateFacet();
        f.check(true, "CloudViewV6R2012XFacetingQueryBuilder");
        sq.setParameter("f."+f.getId()+".type", "date");
        commonFacetFields(template, f);
        sq.setParameter("f."+f.getId()+".vroot", f.getVirtualRoot());
        sq.setParameter("f."+f.getId()+".expr", f.getExpr());
        // Start and end are optional, and each granularity flag below is sent only when it differs
        // from the template's.
        maybeAddF(sq, f, "start", template.getStartExpr(), f.getStartExpr());
        maybeAddF(sq, f, "end", template.getEndExpr(), f.getEndExpr());
        maybeAddF(sq, f, "before_start", template.isBeforeStart(), f.isBeforeStart());
        maybeAddF(sq, f, "after_end", template.isAfterEnd(), f.isAfterEnd());
        maybeAddF(sq, f, "year", template.isWithYear(), f.isWithYear());
        maybeAddF(sq, f, "month", template.isWithMonth(), f.isWithMonth());
        maybeAddF(sq, f, "week", template.isWithWeek(), f.isWithWeek());
        maybeAddF(sq, f, "day", template.isWithDay(), f.isWithDay());
        maybeAddF(sq, f, "hh", template.isWithHour(), f.isWithHour());
        maybeAddF(sq, f, "mm", template.isWithMinute(), f.isWithMinute());
        maybeAddF(sq, f, "ss", template.isWithSecond(), f.isWithSecond());
        addAggregationFunctions(f);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(Hierarchical2DFacet f) throws TypedException {
        Hierarchical2DFacet template = new Hierarchical2DFacet();
        f.check(true, "CloudViewV6R2012XFacetingQueryBuilder");
        sq.setParameter("f."+f.getId()+".type", "matrix");
        commonFacetFields(template, f);
        sq.setParameter("f."+f.getId()+".vroot", f.getVirtualRoot());
        sq.setParameter("f."+f.getId()+".id1", f.getId1());
        sq.setParameter("f."+f.getId()+".id2", f.getId2());
        sq.setParameter("f."+f.getId()+".ds", String.valueOf(f.isWithDimSwitch()));
        // A leading minus marks reverse order, as for the main sort in commonFacetFields.
        sq.setParameter("f."+f.getId()+".sec_sort", ((f.isSecondaryReverse()) ? "-" : "") + f.getSecondarySortFunction());
        addAggregationFunctions(f);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder removeFacet(String facetId) {
        // Uses addParameter, so repeated calls can remove several facets.
        sq.addParameter("remove_facet", facetId);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder clear() {
        // Sends use_logic_facets=false; it does not remove parameters this builder has already
        // written.
        sq.setParameter("use_logic_facets", "false");
        return this;
    }
    
    @Override
    public CloudViewV6FacetingQueryBuilder keep(String... facetIds) throws TypedException{
        throw new TypedException("This operation is only supported in Cloudview V6R2014 and above");
    }


    /**
     * Writes the settings every facet type shares. The sort is always sent: with reverse set and
     * sort function count, the value is -count.
     */
    protected void commonFacetFields(Facet template, Facet f) {
        maybeAddF(sq, f, "min_docs", template.getMinDocsPerCategory(), f.getMinDocsPerCategory());
        maybeAddF(sq, f, "in_hits", template.isInHits(), f.isInHits());
        maybeAddF(sq, f, "in_synthesis", template.isInNavigation(), f.isInNavigation());
        maybeAddF(sq, f, "refinement_policy", template.getRefinementPolicy(), f.getRefinementPolicy());
        maybeAddF(sq, f, "max_per_level", template.getMaxCategoriesPerLevel(), f.getMaxCategoriesPerLevel());
        maybeAddF(sq, f, "max_elements", template.getMaxCategories(), f.getMaxCategories());
        sq.setParameter("f." + f.getId() + ".sort", ((f.isReverse()) ? "-" : "") + f.getSortFunction());
        
        // Only the two known implementation names are translated, to mem and cpu; any other value,
        // including null, sends no implem parameter.
        if("favor_memory".equals(f.getImplementation())) {
            sq.setParameter("f."+ f.getId() +".implem","mem");
        } else if("favor_cpu".equals(f.getImplementation())) {
            sq.setParameter("f."+ f.getId() +".implem","cpu");
        }
    }

    /**
     * expr is always written, while the other numeric settings are written only when they differ
     * from the defaults.
     */
    protected void commonNumFacetFields(NumericalFacet template, NumericalFacet f) {
        maybeAddF(sq, f, "vroot", template.getVirtualRoot(), f.getVirtualRoot());
        maybeAddF(sq, f, "lsb", template.getLsb(), f.getLsb());
        maybeAddF(sq, f, "msb", template.getMsb(), f.getMsb());
        maybeAddF(sq, f, "min", template.getMin(), f.getMin());
        maybeAddF(sq, f, "max", template.getMax(), f.getMax());
        sq.setParameter("f." + f.getId() + ".expr", f.getExpr());
    }

    /**
     * Each function is written as facet.<id>.aggr.<aggId> with the value name(expr). For example,
     * a function with id total, name sum and expression price gives facet.<id>.aggr.total =
     * sum(price).
     */
    protected void addAggregationFunctions(Facet f) {
        for (AggregationFunction agg : f.getAggregationFunction())
            sq.setParameter("facet." + f.getId() + ".aggr." + agg.getId(), agg.getFunctionName() +"(" + agg.getExpr() + ")");
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(AutoTileGeoFacet f) throws TypedException {
        // These facet kinds are rejected with a TypedException before any parameter is written.
        throw new TypedException("This operation is only supported in Cloudview V6R2013 and above");
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(ValueFacet f) throws TypedException {
        throw new TypedException("This operation is only supported in Cloudview V6R2013 and above");
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(MultiDimensionFacet f) throws TypedException {
        throw new TypedException("This operation is only supported in Cloudview V6R2013 and above");
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(DynamicDateFacet f) throws TypedException {
        throw new TypedException("This operation is only supported in Cloudview V6R2013x and above");
    }
}
