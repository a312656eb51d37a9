package com.dalvaza.searchapi.client;

import com.dalvaza.mercury.mami.search.v20.LocalOnlySearchTarget;
import com.dalvaza.mercury.mami.search.v20.SearchTarget;
import com.dalvaza.mercury.mami.search.v20.SimpleSearchTarget;
import com.dalvaza.util.TypedException;

/**
 * Declares search targets in a query, as "st.&lt;target name&gt;.*" parameters.
 */
public interface CloudViewV6DynamicSearchTargetQueryBuilder
{
	/**
	 * Adds a target of any supported type.
	 *
	 * @throws TypedException if the target type is not supported
	 */
	public void addSearchTarget(SearchTarget st) throws TypedException;

	public void addLocalOnlySearchTarget(LocalOnlySearchTarget st) throws TypedException;

	public void addSimpleSearchTarget(SimpleSearchTarget st) throws TypedException;
}
