/*
 * Passes the SearchQuery to its superclass constructor and adds nothing else, so it behaves
 * exactly like its superclass.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudViewV6R2015XDynamicSearchTargetQueryBuilder
        extends CloudViewV6R2014XDynamicSearchTargetQueryBuilder {

    public CloudViewV6R2015XDynamicSearchTargetQueryBuilder(SearchQuery query) {
        super(query);
    }
}
