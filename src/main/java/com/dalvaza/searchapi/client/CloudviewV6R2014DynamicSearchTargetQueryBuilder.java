/*
 * Dynamic search target builder for 2014 that inherits every parameter writer unchanged from the
 * 2013X builder.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

public class CloudviewV6R2014DynamicSearchTargetQueryBuilder extends CloudviewV6R2013XDynamicSearchTargetQueryBuilder {

	public CloudviewV6R2014DynamicSearchTargetQueryBuilder(SearchQuery sq) {
		super(sq);
	}	
}
