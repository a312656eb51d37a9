package com.dalvaza.mercury.mami.search.v20;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The search command; the search path is its base followed by "/search".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchCommand extends Command {

    public SearchCommand() {
    }

}
