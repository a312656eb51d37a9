package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.search.v10.Answer;

import java.io.Closeable;
import java.io.InputStream;

import org.w3c.dom.Document;

/**
 * Runs search queries and returns their answers in several forms. Create one with
 * {@link SearchClientFactory}, and close it when done.
 */
public interface SearchClient extends Closeable {
  /**
   * @return a new empty query for this client's Search API version
   */
  public SearchQuery newSearchQuery();

  /**
   * Sends the query and returns the parsed answer: FLEA for the binary versions, SAX for the XML
   * ones.
   */
  public SearchAnswer getResults(SearchQuery query) throws SearchClientException;

  /**
   * Same as {@link #getResults(SearchQuery)}.
   */
  public SearchAnswer getResultsAsSimplifiedObject(SearchQuery query) throws SearchClientException;

  /**
   * @return the raw answer; the caller must close it
   */
  public InputStream getResultsAsStream(SearchQuery query) throws SearchClientException;

  /**
   * @return the whole answer read as UTF-8 text
   */
  public String getResultsAsString(SearchQuery query) throws SearchClientException;

  /**
   * @return the answer parsed with DOM
   */
  public Document getResultsAsDocument(SearchQuery query) throws SearchClientException;

  /**
   * @return the answer unmarshalled with JAXB
   */
  public Answer getResultsAsObject(SearchQuery query) throws SearchClientException;
}
