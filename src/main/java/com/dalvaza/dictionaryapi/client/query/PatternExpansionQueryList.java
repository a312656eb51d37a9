package com.dalvaza.dictionaryapi.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Pattern expansion queries, sent one request each, in list order.
 */
public class PatternExpansionQueryList {

	private List<PatternExpansionQuery> queries = new ArrayList<PatternExpansionQuery>();

	/**
	 * Appends a query; its answer gets the same index in the answer list.
	 */
	public void addPatternExpansionQuery(PatternExpansionQuery query) {
		this.queries.add(query);
	}

	/**
	 * Returns the backing list itself, in the order the queries were added.
	 */
	public List<PatternExpansionQuery> getPatternExpansionQueryList() {
		return this.queries;
	}

}
