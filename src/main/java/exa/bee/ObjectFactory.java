package exa.bee;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Lets a JAXB context be built from this package's name.
 */
@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public KeyValue createKeyValue() {
        return new KeyValue();
    }
}
