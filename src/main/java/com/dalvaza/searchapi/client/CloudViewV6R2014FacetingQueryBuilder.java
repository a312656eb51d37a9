package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.util.TypedException;

import org.apache.commons.lang.StringUtils;

/**
 * Faceting query builder for CloudView 6R2014
 * 
 */
public class CloudViewV6R2014FacetingQueryBuilder extends
		CloudViewV6R2013XFacetingQueryBuilder {

	public CloudViewV6R2014FacetingQueryBuilder(SearchQuery sq) {
		super(sq);
	}

	/**
	 * Only keep the specified facets. All others will be ignored, inclusing dynamic ones.
	 */
	@Override
	public CloudViewV6R2014FacetingQueryBuilder keep(String ... facetIds) throws TypedException
	{ 
		// Facet ids are joined with commas, so keep("a","b") sends "a,b". An empty argument list
		// sends an empty string.
		sq.setParameter("use_logic_facets", StringUtils.join(facetIds, ","));
		return this;
	}
}
