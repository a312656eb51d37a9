/*
 * Relevance builder adding nothing beyond its constructor; every query call runs the inherited
 * 2013X code.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudViewV6R2014RelevanceQueryBuilder extends CloudViewV6R2013XRelevanceQueryBuilder{

	public CloudViewV6R2014RelevanceQueryBuilder(SearchQuery sq) {
		super(sq);
	}
}
