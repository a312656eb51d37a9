/*
 * Binds the PreviewCommand element of SearchAPIConfig to a command that carries only the base it
 * inherits.
 */
package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The document preview command.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PreviewCommand extends Command {

    public PreviewCommand() {
    }

}
