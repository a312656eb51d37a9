/*
 * Passes the SearchQuery to its superclass constructor and adds nothing else, so it behaves
 * exactly like its superclass.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudViewV6R2014XDynamicSearchTargetQueryBuilder
        extends CloudviewV6R2014DynamicSearchTargetQueryBuilder {

    public CloudViewV6R2014XDynamicSearchTargetQueryBuilder(SearchQuery query) {
        super(query);
    }
}
