/*
 * JAXB bean for one frequency entry, with the "value" and "frequency" XML attributes mapped onto
 * the public fields; each with-setter returns this so calls chain.
 */
package com.dalvaza.dictionary.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A dictionary word and its frequency.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryFrequencyEntry {
  public DictionaryFrequencyEntry withValue(String value) {
    this.value = value;
    return this;
  }

  public long getFrequency() {
    return frequency;
  }

  public DictionaryFrequencyEntry withFrequency(long frequency) {
    this.frequency = frequency;
    return this;
  }

  @XmlAttribute(name = "value")
  public String value;
  /**
   * When the attribute is absent, the long keeps its default of 0.
   */
  @XmlAttribute(name = "frequency")
  public long frequency;

  public DictionaryFrequencyEntry() {}
}
