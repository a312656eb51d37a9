package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The security command; a security source's name follows its base.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SecurityCommand extends Command {

    public SecurityCommand() {
    }

}
