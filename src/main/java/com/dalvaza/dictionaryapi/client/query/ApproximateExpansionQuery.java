package com.dalvaza.dictionaryapi.client.query;

/**
 * Asks for the dictionary words within an edit distance of a word.
 */
public class ApproximateExpansionQuery extends DictionaryQuery {

	/**
	 * Word to expand.
	 */
	private String word;

	/**
	 * Largest edit distance between the word and an expansion.
	 */
	private int maxDistance = 2;

	/**
	 * Constructs an ApproximateExpansionQuery object (without word, language, dictionary), with a
	 * maximum distance of 2.
	 */
	public ApproximateExpansionQuery() {
		super();
	}

	/**
	 * Equivalent to
	 * <code>
	 * 		ApproximateExpansionQuery q = new ApproximateExpansionQuery();
	 * 		q.setWord(word);
	 * 		q.setMaxDistance(maxDistance);
	 * 		q.setLanguage(language);
	 * </code>
	 * @param word The word to expand.
	 * @param maxDistance Largest edit distance of an expansion.
	 * @param language Language used in the dictionary to look up <tt>word</tt>.
	 */
	public ApproximateExpansionQuery(String word, int maxDistance, String language) {
		super();
		setWord(word);
		setMaxDistance(maxDistance);
		setLanguage(language);
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWord() {
		return this.word;
	}

	/**
	 * Sets the largest edit distance (insertions, deletions, substitutions) between the word and
	 * an expansion.
	 * @param maxDistance The distance.
	 */
	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}

	public int getMaxDistance() {
		return this.maxDistance;
	}

	/**
	 * Sends "word" (when set) and "maxDistance" first, then DictionaryQuery's parameters.
	 */
	@Override
	public String buildRequest() {
		StringBuilder sb = new StringBuilder();
		appendParameter(sb, "word", getWord());
		appendParameter(sb, "maxDistance", String.valueOf(getMaxDistance()));
		String baseQuery = super.buildRequest();
		sb.append(((sb.length() > 0 && baseQuery.length() > 0) ? "&" : "") + baseQuery);
		return sb.toString();
	}

}
