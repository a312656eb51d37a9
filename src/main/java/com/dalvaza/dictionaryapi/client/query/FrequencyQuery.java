package com.dalvaza.dictionaryapi.client.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class send queries to DictionaryAPI API from FrequencyAPI Java client.
 */
public class FrequencyQuery extends DictionaryQuery {

	/**
	 * Word to ask about.
	 */
	private String word;

	/**
	 * Constructs a FrequencyQuery object (without word, language, dictionary, filters)
	 */
	public FrequencyQuery() {
		super();
	}

	/**
	 * Equivalent to
	 * <code>
	 * 		FrequencyQuery f = new FrequencyQuery();
	 * 		f.setWord(word);
	 * 		f.setLanguage(language);
	 * </code>
	 * @param word The word whose frequency is queried.
	 * @param language Language used in the dictionary to look up <tt>word</tt>.
	 */
	public FrequencyQuery(String word, String language) {
		super();
		setWord(word);
		setLanguage(language);
	}

	/**
	 * Equivalent to
	 * <code>
	 * 		FrequencyQuery f = new FrequencyQuery();
	 * 		f.setWord(word);
	 * 		f.setLanguage(language);
	 * 		f.setQueryAllLanguages(queryAllLanguages);
	 * </code>
	 * @param word The word whose frequency is queried.
	 * @param language Language used in the dictionary to look up <tt>word</tt>.
	 * @param queryAllLanguages Indicates whether the query
	 * to the server must search all known dictionaries.
	 * @see setQueryAllLanguages() in <tt>DictionaryQuery</tt> object
	 */
	public FrequencyQuery(String word, String language, boolean queryAllLanguages) {
		super();
		setWord(word);
		setLanguage(language);
		setQueryAllLanguages(queryAllLanguages);
	}

	/**
	 * Equivalent to
	 * <code>
	 * 		FrequencyQuery f = new FrequencyQuery();
	 * 		f.setWord(word);
	 * 		f.setLanguage(language);
	 * 		f.setDictionary(dictionary);
	 * </code>
	 * @param word The word whose frequency is queried.
	 * @param language Language used in the dictionary to look up <tt>word</tt>.
	 * @param dictionary Dictionary label used to look up <tt>word</tt>.
	 * @see setDictionary() in <tt>DictionaryQuery</tt> object
	 */
	public FrequencyQuery(String word, String language, String dictionary) {
		super();
		setWord(word);
		setLanguage(language);
		setDictionary(dictionary);
	}

	/**
	 * Sets the word for which we want to get the frequency.
	 * @param word The word.
	 */
	public void setWord(String word) {
		this.word = word;
	}

	/**
	 * Gets the word for which we want to get the frequency.
	 * @return The word.
	 */
	public String getWord() {
		return this.word;
	}
	
	/**
	 * Sends the word first, then DictionaryQuery's parameters, with "&" only when both sides are
	 * non-empty. For example, "café" plus base "lang=fr" gives "word=caf%C3%A9&lang=fr". With no
	 * word, the result is the base query unchanged.
	 */
	@Override
	public String buildRequest() {
		StringBuilder sb = new StringBuilder();
		try {
			// A null word adds no word parameter at all, so the request carries only the base
			// parameters.
			if ( this.word != null )
				sb.append("word=" + URLEncoder.encode(this.getWord(), "UTF-8"));
		} catch (UnsupportedEncodingException uee) {  }
		String baseQuery = super.buildRequest();
		sb.append(((sb.length() > 0 && baseQuery.length() > 0) ? "&" : "") + baseQuery);
		return sb.toString();
	}

}
