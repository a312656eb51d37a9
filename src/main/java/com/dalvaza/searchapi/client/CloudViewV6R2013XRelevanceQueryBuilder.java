package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;

/**
 * Relevance query builder for CloudView 6R2013x
 *
 */
public class CloudViewV6R2013XRelevanceQueryBuilder extends CloudViewV6R2013RelevanceQueryBuilder {
	
	public CloudViewV6R2013XRelevanceQueryBuilder(SearchQuery sq){
		super(sq);
	}

	/**
	 * Add a group by on either a meta or an expression ("argmin", "argmax", "average", "max", "min", "sum" expressions can be used) 
	 * Note : an alias will be generated for the collapsing item 
	 * @param expression
	 * @return
	 */
	@Override
	public CloudViewV6RelevanceQueryBuilder addGroupBy(String expression) {
		//alias from expression hashCode
		String c = sq.getParameterValue("collapsing");
		// A missing or empty collapsing list starts with this alias; otherwise the alias is
		// appended after a comma, so two calls give "cA,cB".
		if(c == null || c.length()==0) {
			// The alias is "c" plus the expression's hashCode, which may be negative (e.g.
			// "c-1234"). Adding the same expression twice lists its alias twice, while its .expr
			// value is simply set again.
			c = "c"+expression.hashCode();
		}else {
			c = c + ",c" + expression.hashCode();
		}

		sq.setParameter("collapsing.c" + expression.hashCode() + ".expr", expression);		
		sq.setParameter("collapsing", c);
		return this;
	}
	
	@Override
	public CloudViewV6RelevanceQueryBuilder addGroupBy(String expression,
			int LSB, int MSB) {
		// The lsb and msb values are stored under the same hashCode alias that
		// addGroupBy(expression) then registers in the collapsing list.
		sq.setParameter("collapsing.c" + expression.hashCode() + ".lsb", ""+LSB);
		sq.setParameter("collapsing.c" + expression.hashCode() + ".msb", ""+MSB);
		return addGroupBy(expression);		
	}

	/**
	 * For the representative : you can choose the limit of having 1, many or 'all' representative for each collapse
	 * representative : limit = 0 / 1 / all 
	 * @param expression
	 * @param limit
	 * @return
	 */
	@Override
	public CloudViewV6RelevanceQueryBuilder addGroupBy(String expression,
			int limit) {
		sq.setParameter("collapsing.c" + expression.hashCode() + ".limit", ""+limit);
		return addGroupBy(expression);
	}

}
