/*
 * Extends the 2014 faceting builder by overriding how two facet kinds are written as parameters on
 * the shared SearchQuery sq. The geo override validates the facet, then writes keys of the form
 * f.<id>.<name>, adding one domain entry per geo domain. The multi-dimension override lets the
 * superclass write its parameters first and then adds the explicit_sort_order_values setting.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.search.v30.DiskDomain;
import com.dalvaza.search.v30.ExplicitGeoFacet;
import com.dalvaza.search.v30.GeoDomain;
import com.dalvaza.search.v30.MultiDimensionFacet;
import com.dalvaza.search.v30.PolygonDomain;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.util.TypedException;

public class CloudViewV6R2014XFacetingQueryBuilder
    extends CloudViewV6R2014FacetingQueryBuilder {

    public CloudViewV6R2014XFacetingQueryBuilder(SearchQuery query) {
        super(query);
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(ExplicitGeoFacet geofacet) throws TypedException {
        ExplicitGeoFacet facet = new ExplicitGeoFacet();
        // Validation runs before any parameter is written, so a facet that fails check leaves sq
        // unchanged.
        geofacet.check(true, "CloudViewV6R2014XFacetingQueryBuilder");
        sq.setParameter("f."+geofacet.getId()+".type", "geo");
        commonFacetFields(facet, geofacet);
        sq.setParameter("f."+geofacet.getId()+".vroot",  geofacet.getVirtualRoot());
        sq.setParameter("f."+geofacet.getId()+".field",  geofacet.getField());
        for (GeoDomain domain : geofacet.getGeoDomain()) {
            StringBuilder sb = new StringBuilder();
            // Example: domain id d1 as a disk at x 2, y 3 with radius 5 and title Near gives
            // id(d1),disk(2,3,5),Near; when the geometry serves as the id, the id(...) part is
            // left out.
            if (!geofacet.isUseGeometryAsDomainId()) {
                sb.append("id(").append(domain.getId()).append("),");
            }
            if (domain instanceof DiskDomain) {
                sb.append("disk(").
                        append(((DiskDomain)domain).getX()).append(",").
                        append(((DiskDomain)domain).getY()).append(",").
                        append(((DiskDomain)domain).getRadius());
            } else if (domain instanceof PolygonDomain) {
                sb.append("poly(").append(((PolygonDomain)domain).getVertices());
            } else {
                // Parameters already written for this facet remain in sq when this is thrown.
                throw new TypedException("No such GeoDomain type: '" + domain.getClass().getName() + "'");
            }
            sb.append("),").
                    append(domain.getTitle());

            sq.addParameter("f."+geofacet.getId()+".domain", sb.toString());
            sq.addParameter("f."+geofacet.getId()+".use_gid", geofacet.isUseGeometryAsDomainId() ? "true" : "false");
        }
        addAggregationFunctions(geofacet);
        return this;
    }

    @Override
    public CloudViewV6FacetingQueryBuilder addFacet(MultiDimensionFacet multiDimensionFacet) throws TypedException {
        MultiDimensionFacet parentFacet = new MultiDimensionFacet();
        // Superclass parameters are written first; the sort-order entry then receives the value
        // from a newly built MultiDimensionFacet alongside the given facet's own
        // explicitSortOrderValues.
        super.addFacet(multiDimensionFacet);
        maybeAddF(sq, multiDimensionFacet, "explicit_sort_order_values", parentFacet.getExplicitSortOrderValues(), multiDimensionFacet.explicitSortOrderValues);
        return this;
    }

}
