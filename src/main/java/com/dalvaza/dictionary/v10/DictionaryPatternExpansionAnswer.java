package com.dalvaza.dictionary.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The words of the dictionary that match a queried pattern,
 * read as the "dictionaryPatternExpansionAnswer" element (see ObjectFactory).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryPatternExpansionAnswer {
  /** The entries, in the server's order; never null. */
  public List<DictionaryPatternExpansionEntry> getDictionaryPatternExpansionEntry() {
    if (dictionaryPatternExpansionEntry == null) {
      dictionaryPatternExpansionEntry = new ArrayList<DictionaryPatternExpansionEntry>();
    }
    return dictionaryPatternExpansionEntry;
  }

  @XmlElement(name = "entry")
  public List<DictionaryPatternExpansionEntry> dictionaryPatternExpansionEntry;

  public DictionaryPatternExpansionAnswer() {}
}
