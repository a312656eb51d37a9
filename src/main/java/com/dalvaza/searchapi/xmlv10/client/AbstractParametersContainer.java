/*
 * Holds request parameters as a map from name to an ordered list of values, so one name can carry
 * several values. Writers append with addParameter, replace with the setParameter overloads
 * (remove, then append) or refuse an existing name with setParameterStrict. Readers get the list,
 * a single value, or a typed value with a default. Subclasses supply the typed parameter views.
 */
package com.dalvaza.searchapi.xmlv10.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractParametersContainer<P extends AbstractParameter>
  implements Cloneable
{
  /**
   * Rebuilds the entries value by value through addParameter on a new ParametersContainer instead
   * of handing over this container's map.
   */
  public Object clone() throws CloneNotSupportedException {
    ParametersContainer clone = new ParametersContainer();
    for(Map.Entry<String, List<String>> e: parametersMap.entrySet())
    {
      for(String v: e.getValue())
        clone.addParameter(e.getKey(), v);
    }
    return clone;
  }

  public void clear() {
    parametersMap.clear();
  }

  public List<String> getValues(String key)
  {
    // A missing key yields a new empty list that is not stored, so adding to it changes nothing; a
    // present key yields the live list.
    List<String> list = this.parametersMap.get(key);
    if (list == null)
      list = new ArrayList();
    return list;
  }

  public abstract List<P> getParameters(String name);

  public String getValue(String key)
    throws IllegalArgumentException
  {
    List<String> list = getValues(key);
    if ((list == null) || (list.size() == 0))
      return null;
    // Several values are refused rather than one being picked: q=[a,b] throws, q=[a] returns a,
    // and no q returns null.
    if (list.size() != 1)
      throw new IllegalArgumentException("Multiple-values for " + key);
    return list.get(0);
  }

  public String getValue(String key, String defaultValue)
    throws IllegalArgumentException
  {
    String s = getValue(key);
    if (s == null)
      return defaultValue;
    return s;
  }

  public int getIntValue(String key, int defaultValue)
    throws IllegalArgumentException
  {
    String s = getValue(key);
    if (s == null)
      return defaultValue;
    // A present but non-numeric value makes parseInt throw NumberFormatException; only a missing
    // key falls back to the default.
    return Integer.parseInt(s);
  }

  public long getLongValue(String key, long defaultValue)
    throws IllegalArgumentException
  {
    String s = getValue(key);
    if (s == null)
      return defaultValue;
    return Long.parseLong(s);
  }

  public boolean getBooleanValue(String key, boolean defaultValue)
    throws IllegalArgumentException
  {
    String s = getValue(key);
    if (s == null)
      return defaultValue;
    // parseBoolean gives true only for "true" in any letter case; "yes" or "1" give false, not the
    // default.
    return Boolean.parseBoolean(s);
  }

  public String print()
  {
    StringBuilder sb = new StringBuilder();

    for (Map.Entry<String, List<String>> e : this.parametersMap.entrySet()) {
      for (String v : e.getValue()) {
        // Each pair is written as key__value___, so q=[a,b] prints q__a___q__b___; key order
        // follows the HashMap.
        sb.append(e.getKey() + "__" + v + "___");
      }
    }

    return sb.toString();
  }

  public void addParameter(String key, String value)
  {
    List<String> values = this.parametersMap.get(key);
    if (values == null) {
      values = new ArrayList();
      this.parametersMap.put(key, values);
    }

    values.add(value);
  }

  public void setParameter(String key, String value)
  {
    removeParameters(key);
    addParameter(key, value);
  }

  public void setParameter(String key, int value)
  {
    removeParameters(key);
    addParameter(key, value + "");
  }

  public void setParameter(String key, long value)
  {
    removeParameters(key);
    addParameter(key, value + "");
  }

  public void setParameter(String key, boolean value)
  {
    removeParameters(key);
    addParameter(key, Boolean.toString(value));
  }

  public void setParameterStrict(String key, String value) throws IllegalArgumentException
  {
    // A key left with an empty list counts as absent, so only a key that already holds a value is
    // refused.
    if ((this.parametersMap.containsKey(key)) && (this.parametersMap.get(key).size() > 0)) {
      throw new IllegalArgumentException("Parameter already exists: " + key);
    }
    addParameter(key, value);
  }

  public void removeParameters(String key) {
    this.parametersMap.remove(key);
  }

  public Map<String, List<String>> getParameters()
  {
    // The live map is returned, so changes made through it act on this container directly.
    return this.parametersMap;
  }

  public abstract List<P> getAllParameters();

  protected Map<String, List<String>> parametersMap = new HashMap();
}
