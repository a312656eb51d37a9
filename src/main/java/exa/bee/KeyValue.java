package exa.bee;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A key/value pair that may hold child pairs, so that a tree of pairs can travel as one XML
 * document: {@code <KeyValue key="..." value="..."><KeyValue .../></KeyValue>}.
 */
@XmlRootElement(name = "KeyValue")
@XmlAccessorType(XmlAccessType.FIELD)
public class KeyValue {

    /**
     * A key/value with no key nor value of its own, holding the given pairs as children (none
     * when null).
     */
    public static KeyValue newWithChildren(List<KeyValue> children) {
        return new KeyValue().withKeyValue(children);
    }

    public String getKey() {
        return key;
    }

    public KeyValue withKey(String key) {
        this.key = key;
        return this;
    }

    public String getValue() {
        return value;
    }

    public KeyValue withValue(String value) {
        this.value = value;
        return this;
    }

    /**
     * The child pairs, in document order; never null.
     */
    public List<KeyValue> getKeyValue() {
        if (keyValue == null) {
            keyValue = new ArrayList<KeyValue>();
        }
        return keyValue;
    }

    /**
     * Appends the given pairs to the children; a null list adds nothing.
     */
    public KeyValue withKeyValue(List<KeyValue> values) {
        if (values != null) {
            getKeyValue().addAll(values);
        }
        return this;
    }

    @XmlAttribute(name = "key")
    public String key;
    @XmlAttribute(name = "value")
    public String value;
    @XmlElement(name = "KeyValue")
    public List<KeyValue> keyValue;

    public KeyValue() {
    }
}
