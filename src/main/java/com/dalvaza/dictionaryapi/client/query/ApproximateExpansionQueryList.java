package com.dalvaza.dictionaryapi.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Approximate expansion queries, sent one request each, in list order.
 */
public class ApproximateExpansionQueryList {

	private List<ApproximateExpansionQuery> queries = new ArrayList<ApproximateExpansionQuery>();

	/**
	 * Appends a query; its answer gets the same index in the answer list.
	 */
	public void addApproximateExpansionQuery(ApproximateExpansionQuery query) {
		this.queries.add(query);
	}

	/**
	 * Returns the backing list itself, in the order the queries were added.
	 */
	public List<ApproximateExpansionQuery> getApproximateExpansionQueryList() {
		return this.queries;
	}

}
