package com.dalvaza.dictionaryapi.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Phonetic expansion queries, sent one request each, in list order.
 */
public class PhoneticExpansionQueryList {

	private List<PhoneticExpansionQuery> queries = new ArrayList<PhoneticExpansionQuery>();

	/**
	 * Returns the backing list itself, in the order the queries were added.
	 */
	public List<PhoneticExpansionQuery> getPhoneticExpansionQueryList() {
		return this.queries;
	}

}
