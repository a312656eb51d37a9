package com.dalvaza.searchapi.xmlv10.client;

import java.util.List;

/**
 * A search request: its parameters ("q" the query, "l" its language, "b" the index of the first
 * hit, "hf" the number of hits...) and the read timeout the client applies to it. Create one with
 * {@link SearchClient#newSearchQuery()} or {@link SearchQueryFactory}.
 */
public class SearchQuery extends AbstractQuery<SearchQuery, SearchParameter> implements Cloneable {

  public SearchQuery() {
    super(new ParametersContainer());
  }

  private SearchQuery(AbstractParametersContainer<SearchParameter> p, int clientTimeoutMS) {
    super(p);
    this.clientTimeoutMS = clientTimeoutMS;
  }

  /**
   * A deep copy: the clone holds its own parameter lists, so parameters added to it do not reach
   * this query.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return new SearchQuery((ParametersContainer) p.clone(), clientTimeoutMS);
  }

  @Override
  public SearchParameter[] getParameters() {
    List<SearchParameter> list = p.getAllParameters();
    return list.toArray(new SearchParameter[list.size()]);
  }

  /**
   * @return the value of "q", or null when absent
   */
  public String getQuery() {
    return p.getValue("q");
  }

  /**
   * @return the value of "l", the language of the query, or null when absent
   */
  public String getLanguage() {
    return p.getValue("l");
  }

  /**
   * @return the index of the first hit asked for ("b"), 0 when absent
   */
  public int getResultsSetStart() {
    return p.getIntValue("b", 0);
  }

  public SearchQuery setResultsSetStart(int start) {
    p.setParameter("b", start);
    return this;
  }

  /**
   * @return the number of hits asked for ("hf"), 0 when absent, which leaves the server's default
   */
  public int getResultsSetLength() {
    return p.getIntValue("hf", 0);
  }

  public SearchQuery setResultsSetLength(int length) {
    p.setParameter("hf", length);
    return this;
  }

  /**
   * @return the read timeout of the HTTP request, in milliseconds; 0 (the default) keeps the
   *         client's own timeout. It is not sent to the server.
   */
  public int getClientTimeoutMS() {
    return clientTimeoutMS;
  }

  public SearchQuery setClientTimeoutMS(int clientTimeoutMS) {
    this.clientTimeoutMS = clientTimeoutMS;
    return this;
  }

  private int clientTimeoutMS;
}
