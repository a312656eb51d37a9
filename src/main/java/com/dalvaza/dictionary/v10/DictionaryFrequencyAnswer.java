package com.dalvaza.dictionary.v10;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The frequency of a queried word, as one entry, read as the "dictionaryFrequencyAnswer" element
 * (see ObjectFactory).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryFrequencyAnswer {
  public DictionaryFrequencyEntry getDictionaryFrequencyEntry() {
    return dictionaryFrequencyEntry;
  }

  public DictionaryFrequencyAnswer withDictionaryFrequencyEntry(DictionaryFrequencyEntry entry) {
    this.dictionaryFrequencyEntry = entry;
    return this;
  }

  @XmlElement(name = "entry")
  public DictionaryFrequencyEntry dictionaryFrequencyEntry;

  public DictionaryFrequencyAnswer() {}
}
