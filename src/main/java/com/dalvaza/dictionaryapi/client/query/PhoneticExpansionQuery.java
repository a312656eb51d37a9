package com.dalvaza.dictionaryapi.client.query;

/**
 * Asks for the dictionary words that sound like a word.
 */
public class PhoneticExpansionQuery extends DictionaryQuery {

	/**
	 * Word to expand.
	 */
	private String word;

	/**
	 * Constructs a PhoneticExpansionQuery object (without word, language, dictionary)
	 */
	public PhoneticExpansionQuery() {
		super();
	}

	/**
	 * Equivalent to
	 * <code>
	 * 		PhoneticExpansionQuery q = new PhoneticExpansionQuery();
	 * 		q.setWord(word);
	 * 		q.setLanguage(language);
	 * </code>
	 * @param word The word to expand.
	 * @param language Language used in the dictionary to look up <tt>word</tt>.
	 */
	public PhoneticExpansionQuery(String word, String language) {
		super();
		setWord(word);
		setLanguage(language);
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getWord() {
		return this.word;
	}

	/**
	 * Sends "word" (when set) first, then DictionaryQuery's parameters.
	 */
	@Override
	public String buildRequest() {
		StringBuilder sb = new StringBuilder();
		appendParameter(sb, "word", getWord());
		String baseQuery = super.buildRequest();
		sb.append(((sb.length() > 0 && baseQuery.length() > 0) ? "&" : "") + baseQuery);
		return sb.toString();
	}

}
