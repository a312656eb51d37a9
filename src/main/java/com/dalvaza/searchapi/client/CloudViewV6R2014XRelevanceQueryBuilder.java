/*
 * Passes the SearchQuery to its superclass constructor and adds nothing else, behaving exactly
 * like its superclass.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudViewV6R2014XRelevanceQueryBuilder
        extends CloudViewV6R2014RelevanceQueryBuilder {

    public CloudViewV6R2014XRelevanceQueryBuilder(SearchQuery query) {
        super(query);
    }
}
