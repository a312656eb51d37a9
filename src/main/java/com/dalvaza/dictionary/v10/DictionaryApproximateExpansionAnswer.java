package com.dalvaza.dictionary.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The words of the dictionary close to a queried word,
 * read as the "dictionaryApproximateExpansionAnswer" element (see ObjectFactory).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryApproximateExpansionAnswer {
  /** The entries, in the server's order; never null. */
  public List<DictionaryApproximateExpansionEntry> getDictionaryApproximateExpansionEntry() {
    if (dictionaryApproximateExpansionEntry == null) {
      dictionaryApproximateExpansionEntry = new ArrayList<DictionaryApproximateExpansionEntry>();
    }
    return dictionaryApproximateExpansionEntry;
  }

  @XmlElement(name = "entry")
  public List<DictionaryApproximateExpansionEntry> dictionaryApproximateExpansionEntry;

  public DictionaryApproximateExpansionAnswer() {}
}
