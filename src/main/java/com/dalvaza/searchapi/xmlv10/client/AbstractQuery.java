/*
 * Wraps a parameters container in a fluent query builder. The T-returning methods hand back this
 * query for chaining, and buildRequest turns the container's pairs into a URL query string, which
 * toString also returns.
 */
package com.dalvaza.searchapi.xmlv10.client;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public abstract class AbstractQuery<T extends AbstractQuery, P extends AbstractParameter>
{
  public AbstractQuery(AbstractParametersContainer<P> p)
  {
    this.p = p;
  }

  public T addParameter(String name, String value) {
    this.p.addParameter(name, value);
    // The cast assumes each subclass passes itself as T.
    return (T) this;
  }

  @Deprecated
  public void addParameter(SearchParameter param) {
    this.p.addParameter(param.getName(), param.getValue());
  }

  public T removeParameter(String name) {
    this.p.removeParameters(name);
    return (T) this;
  }

  @Deprecated
  public void removeParameter(SearchParameter param) {
    this.p.removeParameters(param.getName());
  }

  public T setParameter(String name, String value) {
    this.p.setParameter(name, value);
    return (T) this;
  }

  public List<P> getParametersList() {
    return this.p.getAllParameters();
  }

  public abstract P[] getParameters();

  public List<P> getParametersList(String name) {
    return this.p.getParameters(name);
  }

  public String[] getParameters(String name) {
    return getParameterValues(name).toArray(new String[0]);
  }

  public List<String> getParameterValues(String name) {
    return this.p.getValues(name);
  }

  public String getParameterValue(String name) throws IllegalArgumentException {
    return this.p.getValue(name);
  }

  public SearchParameter getParameter(String name) throws IllegalArgumentException {
    // getValue throws when the name has several values; an absent name gives a SearchParameter
    // whose value is null.
    return new SearchParameter(name, this.p.getValue(name));
  }

  public String buildRequest() {
    StringBuilder sb = new StringBuilder();
    Map<String, List<String>> parametersMap = this.p.getParameters();

    for (Map.Entry<String, List<String>> e : parametersMap.entrySet()) {
      for (String v : e.getValue()) {
        // The & goes before every pair but the first, so {q:[a b], hf:[10]} builds q=a+b&hf=10,
        // with pair order following the map.
        if (sb.length() != 0) {
          sb.append('&');
        }
        try
        {
          // UTF-8 is a charset every Java platform must support, so the catch below is not
          // expected to run.
          sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
          sb.append('=');
          sb.append(URLEncoder.encode(v, "UTF-8"));
        }
        catch (UnsupportedEncodingException ignored)
        {
        }
      }
    }
    return sb.toString();
  }

  public String toString()
  {
    return buildRequest();
  }

  protected AbstractParametersContainer<P> p;
}
