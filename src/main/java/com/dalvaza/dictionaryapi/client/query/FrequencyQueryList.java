package com.dalvaza.dictionaryapi.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Frequency queries, sent one request each, in list order.
 */
public class FrequencyQueryList {

	private List<FrequencyQuery> queries = new ArrayList<FrequencyQuery>();

	/**
	 * Appends a query; its answer gets the same index in the answer list.
	 */
	public void addFrequencyQuery(FrequencyQuery query) {
		this.queries.add(query);
	}

	/**
	 * Returns the backing list itself, in the order the queries were added.
	 */
	public List<FrequencyQuery> getFrequencyQueryList() {
		return this.queries;
	}

}
