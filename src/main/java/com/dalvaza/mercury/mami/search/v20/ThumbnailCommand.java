/*
 * Adds no field or behaviour to Command; it binds like its base and differs only by type.
 */
package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The thumbnail command.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ThumbnailCommand extends Command {

    public ThumbnailCommand() {
    }

}
