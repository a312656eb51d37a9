package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Base of the commands a search server exposes. The base is the path of the command under the
 * server's root URL, for example "/search-api" or "/fetch".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Command {

    public String getBase() {
        return this.base;
    }

    @XmlAttribute(name = "base", required = true)
    public String base;

}
