/*
 * Declares the four dictionary answer types as global elements in the empty namespace, so a JAXB
 * context built on this package can read them. Each factory method wraps an answer in a
 * JAXBElement named after its element. The answer classes carry no XmlRootElement, so reading one
 * gives a JAXBElement, and its getValue returns the answer.
 */
package com.dalvaza.dictionary.v10;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Lets a JAXB context be built from this package's name. The answers are declared here as
 * elements, so they are read as JAXBElements.
 */
@XmlRegistry
public class ObjectFactory {
  public ObjectFactory() {}

  @XmlElementDecl(namespace = "", name = "dictionaryFrequencyAnswer")
  public JAXBElement<DictionaryFrequencyAnswer> createDictionaryFrequencyAnswer(
      DictionaryFrequencyAnswer value) {
    // The null scope makes the element global. The class argument ties the element name
    // "dictionaryFrequencyAnswer" to DictionaryFrequencyAnswer, and the QName repeats the name
    // given in the XmlElementDecl.
    return new JAXBElement<DictionaryFrequencyAnswer>(
        new QName("", "dictionaryFrequencyAnswer"), DictionaryFrequencyAnswer.class, null, value);
  }

  @XmlElementDecl(namespace = "", name = "dictionaryApproximateExpansionAnswer")
  public JAXBElement<DictionaryApproximateExpansionAnswer> createDictionaryApproximateExpansionAnswer(
      DictionaryApproximateExpansionAnswer value) {
    return new JAXBElement<DictionaryApproximateExpansionAnswer>(
        new QName("", "dictionaryApproximateExpansionAnswer"),
        DictionaryApproximateExpansionAnswer.class, null, value);
  }

  @XmlElementDecl(namespace = "", name = "dictionaryPatternExpansionAnswer")
  public JAXBElement<DictionaryPatternExpansionAnswer> createDictionaryPatternExpansionAnswer(
      DictionaryPatternExpansionAnswer value) {
    return new JAXBElement<DictionaryPatternExpansionAnswer>(
        new QName("", "dictionaryPatternExpansionAnswer"),
        DictionaryPatternExpansionAnswer.class, null, value);
  }

  @XmlElementDecl(namespace = "", name = "dictionaryPhoneticExpansionAnswer")
  public JAXBElement<DictionaryPhoneticExpansionAnswer> createDictionaryPhoneticExpansionAnswer(
      DictionaryPhoneticExpansionAnswer value) {
    return new JAXBElement<DictionaryPhoneticExpansionAnswer>(
        new QName("", "dictionaryPhoneticExpansionAnswer"),
        DictionaryPhoneticExpansionAnswer.class, null, value);
  }
}
