/*
 * Adds nothing to CloudViewV6R2012XHitsQueryBuilder; the SearchQuery goes straight to the parent
 * constructor.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudViewV6R2013XHitsQueryBuilder extends CloudViewV6R2012XHitsQueryBuilder {

	public CloudViewV6R2013XHitsQueryBuilder(SearchQuery sq) {
		super(sq);
	}
}
