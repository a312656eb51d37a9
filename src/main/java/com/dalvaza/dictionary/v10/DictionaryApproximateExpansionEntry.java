package com.dalvaza.dictionary.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A dictionary word close to the queried one, with its edit distance and its frequency.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryApproximateExpansionEntry {
  public String getValue() {
    return value;
  }

  public DictionaryApproximateExpansionEntry withValue(String value) {
    this.value = value;
    return this;
  }

  /** Edit distance between the word and the queried one. */
  public int getDistance() {
    return distance;
  }

  public DictionaryApproximateExpansionEntry withDistance(int distance) {
    this.distance = distance;
    return this;
  }

  public long getFrequency() {
    return frequency;
  }

  public DictionaryApproximateExpansionEntry withFrequency(long frequency) {
    this.frequency = frequency;
    return this;
  }

  @XmlAttribute(name = "value")
  public String value;
  @XmlAttribute(name = "distance")
  public int distance;
  @XmlAttribute(name = "frequency")
  public long frequency;

  public DictionaryApproximateExpansionEntry() {}
}
