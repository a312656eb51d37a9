package com.dalvaza.dictionary.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The words of the dictionary that sound like a queried word,
 * read as the "dictionaryPhoneticExpansionAnswer" element (see ObjectFactory).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DictionaryPhoneticExpansionAnswer {
  /** The entries, in the server's order; never null. */
  public List<DictionaryPhoneticExpansionEntry> getDictionaryPhoneticExpansionEntry() {
    if (dictionaryPhoneticExpansionEntry == null) {
      dictionaryPhoneticExpansionEntry = new ArrayList<DictionaryPhoneticExpansionEntry>();
    }
    return dictionaryPhoneticExpansionEntry;
  }

  @XmlElement(name = "entry")
  public List<DictionaryPhoneticExpansionEntry> dictionaryPhoneticExpansionEntry;

  public DictionaryPhoneticExpansionAnswer() {}
}
