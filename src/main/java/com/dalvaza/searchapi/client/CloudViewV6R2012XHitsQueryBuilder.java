/*
 * Adds hit-meta settings to a SearchQuery, one parameter per call, and returns itself so that
 * calls can be chained. Every method appends with addParameter, so repeated calls build up lists
 * of add_hit_meta, remove_hit_meta, highlight and summary entries rather than replacing earlier
 * ones.
 */
package com.dalvaza.searchapi.client;

import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.util.TypedException;

/**
 * Generates request for Cloudview V6R2012X
 */
public class CloudViewV6R2012XHitsQueryBuilder implements CloudViewV6HitsQueryBuilder{
	/**
	 * All of the methods below write into this shared query.
	 */
	protected final SearchQuery sq;
	public CloudViewV6R2012XHitsQueryBuilder(SearchQuery sq) {
		this.sq = sq;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder clearMetas() throws TypedException {
		sq.addParameter("use_logic_hit_metas", "false");
		return this;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder addMetaFromIndexField(String name) throws TypedException {
		sq.addParameter("add_hit_meta", name);
		return this;
	}

    @Override
	public CloudViewV6R2012XHitsQueryBuilder addMetaFromIndexField(String name, String indexField) throws TypedException {
	    // A null index field falls back to the meta name: name title gives
	    // name:title,index_field:title.
	    if(indexField == null)
	        indexField = name;
		sq.addParameter("add_hit_meta", "name:" + name + ",index_field:" + indexField);
		return this;
	}

    @Override
    public CloudViewV6R2012XHitsQueryBuilder addMetaFromVirtualExpression(String name, String expr) throws TypedException {
        sq.addParameter("hit_meta." + name + ".expr", expr);
        return this;
    }

	@Override
	public CloudViewV6R2012XHitsQueryBuilder addMetaFromIndexField(String name, String indexField, boolean hl, boolean summary)
			throws TypedException {
	    if(indexField == null)
	        indexField = name;
		// The booleans are rendered as true or false, for example
		// name:body,index_field:text,highlight:true,summarize:false.
		sq.addParameter("add_hit_meta", "name:" + name + ",index_field:" + indexField + ",highlight:" + String.valueOf(hl) + ",summarize:" + String.valueOf(summary));
		return this;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder addMetaFromCSVEncodedField(String name, String csvField) throws TypedException {
		// A null CSV field is rejected with code -1 before anything is added to the query.
		if( csvField == null) {
			throw new TypedException(-1, "CSV Field can't be null");
		}
		sq.addParameter("add_hit_meta", "name:" + name + ",multi_field:" + csvField);
		return this;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder addMetaFromCSVEncodedField(String name, String csvField, boolean hl, boolean summary)
			throws TypedException {
		if( csvField == null) {
			throw new TypedException(-1, "CSV Field can't be null");
		}
		sq.addParameter("add_hit_meta", "name:" + name + ",multi_field:" + csvField + ",highlight:" + String.valueOf(hl) + ",summarize:" + String.valueOf(summary));
		return this;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder addCSVEncodedField(String field) throws TypedException {
		// Uses the plural add_hit_metas name, unlike the single-meta methods, and passes the field
		// through unchanged.
		sq.addParameter("add_hit_metas", field);
		return this;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder enableHighlighting(String meta) throws TypedException {
		sq.addParameter("add_highlight", meta);
		return this;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder enableSummary(String meta) throws TypedException {
		sq.addParameter("add_summary", meta);
		return this;
	}

	@Override
	public CloudViewV6R2012XHitsQueryBuilder removeMeta(String name) throws TypedException {
		sq.addParameter("remove_hit_meta", name);
		return this;
	}

}
