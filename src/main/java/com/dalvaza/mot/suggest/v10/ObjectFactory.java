package com.dalvaza.mot.suggest.v10;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Lets a JAXB context be built from this package's name. The answer is declared here as the
 * "suggestAnswer" element, so it is read as a JAXBElement.
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName SUGGEST_ANSWER_QNAME = new QName("", "suggestAnswer");

    public ObjectFactory() {
    }

    @XmlElementDecl(namespace = "", name = "suggestAnswer")
    public JAXBElement<SuggestXMLAnswer> createSuggestAnswer(SuggestXMLAnswer value) {
        return new JAXBElement<SuggestXMLAnswer>(SUGGEST_ANSWER_QNAME, SuggestXMLAnswer.class, null, value);
    }
}
