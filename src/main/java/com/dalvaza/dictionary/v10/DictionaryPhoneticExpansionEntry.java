/*
 * JAXB bean for one phonetic match: a word and its frequency, read from XML attributes of the same
 * names. Unlike the approximate and pattern entries, it has no distance.
 */
package com.dalvaza.dictionary.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A dictionary word that sounds like the queried one, with its frequency.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryPhoneticExpansionEntry {
  public String getValue() {
    return value;
  }

  /**
   * Returns this, so setters chain, as in new
   * DictionaryPhoneticExpansionEntry().withValue(w).withFrequency(n).
   */
  public DictionaryPhoneticExpansionEntry withValue(String value) {
    this.value = value;
    return this;
  }

  public long getFrequency() {
    return frequency;
  }

  public DictionaryPhoneticExpansionEntry withFrequency(long frequency) {
    this.frequency = frequency;
    return this;
  }

  @XmlAttribute(name = "value")
  public String value;
  /**
   * When the XML has no frequency attribute, the field keeps the long default, 0.
   */
  @XmlAttribute(name = "frequency")
  public long frequency;

  public DictionaryPhoneticExpansionEntry() {}
}
