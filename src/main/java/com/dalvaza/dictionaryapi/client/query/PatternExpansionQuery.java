package com.dalvaza.dictionaryapi.client.query;

/**
 * Asks for the dictionary words that match a pattern.
 */
public class PatternExpansionQuery extends DictionaryQuery {

	/**
	 * Pattern to expand: '*' stands for any sequence of characters, '?' for one character.
	 */
	private String pattern;

	/**
	 * Constructs a PatternExpansionQuery object (without pattern, language, dictionary)
	 */
	public PatternExpansionQuery() {
		super();
	}

	/**
	 * Equivalent to
	 * <code>
	 * 		PatternExpansionQuery q = new PatternExpansionQuery();
	 * 		q.setPattern(pattern);
	 * 		q.setLanguage(language);
	 * </code>
	 * @param pattern The pattern to expand, e.g. "sea*".
	 * @param language Language used in the dictionary to look up <tt>pattern</tt>.
	 */
	public PatternExpansionQuery(String pattern, String language) {
		super();
		setPattern(pattern);
		setLanguage(language);
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return this.pattern;
	}

	/**
	 * Sends "pattern" (when set) first, then DictionaryQuery's parameters.
	 */
	@Override
	public String buildRequest() {
		StringBuilder sb = new StringBuilder();
		appendParameter(sb, "pattern", getPattern());
		String baseQuery = super.buildRequest();
		sb.append(((sb.length() > 0 && baseQuery.length() > 0) ? "&" : "") + baseQuery);
		return sb.toString();
	}

}
