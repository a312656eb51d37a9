package com.dalvaza.xmlapplication;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the 4.6 answer envelope.
 */
@XmlRegistry
public class ObjectFactory {
    public ResponseEnvelope createResponseEnvelope() {
        return new ResponseEnvelope();
    }
}
