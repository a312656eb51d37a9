package com.dalvaza.searchapi.client;

import com.dalvaza.util.TypedException;

/**
 * Sets the hit metas of a query: which metas the hits carry, from which index fields or
 * expressions, highlighted or summarized. Every method returns the builder so calls can be chained.
 */
public interface CloudViewV6HitsQueryBuilder
{
	/**
	 * Drops the hit metas that the search logic defines.
	 */
	public CloudViewV6HitsQueryBuilder clearMetas() throws TypedException;

	/**
	 * Adds a meta read from the index field of the same name.
	 */
	public CloudViewV6HitsQueryBuilder addMetaFromIndexField(String name) throws TypedException;

	/**
	 * Adds a meta read from an index field (the meta name when null).
	 */
	public CloudViewV6HitsQueryBuilder addMetaFromIndexField(String name, String indexField) throws TypedException;

	/**
	 * Adds a meta read from an index field, with highlighting and summary settings.
	 */
	public CloudViewV6HitsQueryBuilder addMetaFromIndexField(String name, String indexField, boolean hl, boolean summary)
			throws TypedException;

	/**
	 * Adds a meta computed by an expression.
	 */
	public CloudViewV6HitsQueryBuilder addMetaFromVirtualExpression(String name, String expr) throws TypedException;

	/**
	 * Adds a meta read from a CSV encoded field, which must not be null.
	 */
	public CloudViewV6HitsQueryBuilder addMetaFromCSVEncodedField(String name, String csvField) throws TypedException;

	public CloudViewV6HitsQueryBuilder addMetaFromCSVEncodedField(String name, String csvField, boolean hl, boolean summary)
			throws TypedException;

	/**
	 * Adds every meta of a CSV encoded field.
	 */
	public CloudViewV6HitsQueryBuilder addCSVEncodedField(String field) throws TypedException;

	public CloudViewV6HitsQueryBuilder enableHighlighting(String meta) throws TypedException;

	public CloudViewV6HitsQueryBuilder enableSummary(String meta) throws TypedException;

	public CloudViewV6HitsQueryBuilder removeMeta(String name) throws TypedException;
}
