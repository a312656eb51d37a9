package com.dalvaza.searchapi.xmlv10.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The parameter store of a search query. Parameters are built on each call from the stored
 * values, so changing them changes nothing here.
 */
public class ParametersContainer extends AbstractParametersContainer<SearchParameter> {

  /**
   * One parameter per value of the key, in value order; an unknown key gives an empty list.
   */
  @Override
  public List<SearchParameter> getParameters(String name) {
    List<SearchParameter> list = new ArrayList<SearchParameter>();
    for (String v : getValues(name)) {
      list.add(new SearchParameter(name, v));
    }
    return list;
  }

  @Override
  public List<SearchParameter> getAllParameters() {
    List<SearchParameter> list = new ArrayList<SearchParameter>();
    for (Map.Entry<String, List<String>> e : parametersMap.entrySet()) {
      for (String v : e.getValue()) {
        list.add(new SearchParameter(e.getKey(), v));
      }
    }
    return list;
  }
}
