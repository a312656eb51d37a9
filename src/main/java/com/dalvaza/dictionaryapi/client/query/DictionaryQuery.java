package com.dalvaza.dictionaryapi.client.query;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The parameters shared by every dictionary query: the language and dictionary to look in, or all
 * the known dictionaries.
 */
public abstract class DictionaryQuery {

	private String language;

	private String dictionary;

	private boolean queryAllLanguages;

	/**
	 * Sets the language of the dictionary to look in (parameter "lang").
	 * @param language The language, e.g. "en".
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return this.language;
	}

	/**
	 * Sets the label of the dictionary to look in (parameter "dictionary"), when the server has
	 * several for a language.
	 * @param dictionary The dictionary label.
	 */
	public void setDictionary(String dictionary) {
		this.dictionary = dictionary;
	}

	public String getDictionary() {
		return this.dictionary;
	}

	/**
	 * When true, the server looks in all its known dictionaries, whatever the language
	 * (parameter "allLanguages=true"). False by default.
	 * @param queryAllLanguages Whether to look in all dictionaries.
	 */
	public void setQueryAllLanguages(boolean queryAllLanguages) {
		this.queryAllLanguages = queryAllLanguages;
	}

	public boolean isQueryAllLanguages() {
		return this.queryAllLanguages;
	}

	/**
	 * Builds the URL-encoded query string of the shared parameters, in the order "lang",
	 * "dictionary", "allLanguages". Unset parameters are not sent, so an empty query gives "".
	 */
	public String buildRequest() {
		StringBuilder sb = new StringBuilder();
		appendParameter(sb, "lang", getLanguage());
		appendParameter(sb, "dictionary", getDictionary());
		if ( isQueryAllLanguages() )
			appendParameter(sb, "allLanguages", "true");
		return sb.toString();
	}

	/**
	 * Appends "name=value" to a query string, with a "&" before it when the string is not empty.
	 * The value is URL-encoded in UTF-8; a null value appends nothing.
	 */
	protected static void appendParameter(StringBuilder sb, String name, String value) {
		if ( value == null )
			return;
		if ( sb.length() > 0 )
			sb.append('&');
		try {
			sb.append(name + "=" + URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException uee) {  }
	}

}
