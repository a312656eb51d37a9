package com.dalvaza.mercury.mami.search.v20;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The commands of a search server, each under its own element name:
 * {@code <SearchAPIConfig><SearchCommand base="/search-api"/><DocumentFetchCommand base="/fetch"/>...}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SearchAPIConfig")
public class SearchAPIConfig {

    /**
     * The live list, in document order: add to it to configure a command.
     */
    public List<Command> getCommand() {
        if (command == null) {
            command = new ArrayList<Command>();
        }
        return this.command;
    }

    @XmlElements({
        @XmlElement(name = "SearchCommand", type = SearchCommand.class),
        @XmlElement(name = "DocumentFetchCommand", type = DocumentFetchCommand.class),
        @XmlElement(name = "PreviewCommand", type = PreviewCommand.class),
        @XmlElement(name = "ThumbnailCommand", type = ThumbnailCommand.class),
        @XmlElement(name = "SecurityCommand", type = SecurityCommand.class),
        @XmlElement(name = "SpellCheckCommand", type = SpellCheckCommand.class)
    })
    public List<Command> command;

    public SearchAPIConfig() {
    }

}
