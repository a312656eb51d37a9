package com.dalvaza.dictionary.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A dictionary word that matches the queried pattern, with its distance and its frequency.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryPatternExpansionEntry {
  public String getValue() {
    return value;
  }

  public DictionaryPatternExpansionEntry withValue(String value) {
    this.value = value;
    return this;
  }

  /** Distance between the word and the queried pattern. */
  public int getDistance() {
    return distance;
  }

  public DictionaryPatternExpansionEntry withDistance(int distance) {
    this.distance = distance;
    return this;
  }

  public long getFrequency() {
    return frequency;
  }

  public DictionaryPatternExpansionEntry withFrequency(long frequency) {
    this.frequency = frequency;
    return this;
  }

  @XmlAttribute(name = "value")
  public String value;
  @XmlAttribute(name = "distance")
  public int distance;
  @XmlAttribute(name = "frequency")
  public long frequency;

  public DictionaryPatternExpansionEntry() {}
}
