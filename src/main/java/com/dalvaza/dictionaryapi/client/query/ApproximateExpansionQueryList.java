package com.dalvaza.dictionaryapi.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Approximate expansion queries, sent one request each, in list order.
 */
public class ApproximateExpansionQueryList {

	private List<ApproximateExpansionQuery> queries = new ArrayList<ApproximateExpansionQuery>();

	/**
	 * Returns the backing list itself, in the order the queries were added.
	 */
	public List<ApproximateExpansionQuery> getApproximateExpansionQueryList() {
		return this.queries;
	}

}
