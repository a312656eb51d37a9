/*
 * Passes the SearchQuery to its superclass constructor and adds nothing else, behaving exactly
 * like its superclass.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudViewV6R2015XFacetingQueryBuilder
        extends CloudViewV6R2014XFacetingQueryBuilder {

    public CloudViewV6R2015XFacetingQueryBuilder(SearchQuery query) {
        super(query);
    }
}
