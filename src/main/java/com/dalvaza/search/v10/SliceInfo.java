/*
 * Models one slice's status for JAXB: identifying and progress attributes on the SliceInfo
 * element, then its Checkpoint children written directly under it without a wrapper. The
 * checkpoint list is created on first access and filled by adding to the getter result.
 */
package com.dalvaza.search.v10;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The state of one index slice that answered, with its checkpoints.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SliceInfo {
    @XmlAttribute
    private Integer slice;
    @XmlAttribute
    private String instance;
    /**
     * The three progress numbers are Long, so each is omitted when unset and can go beyond the int
     * range.
     */
    @XmlAttribute
    private Long internalGeneration;
    @XmlAttribute
    private Long lastCommit;
    @XmlAttribute
    private Long lastJobId;

    @XmlElement(name = "Checkpoint")
    private List<Checkpoint> checkpoints;

    public SliceInfo withSlice(Integer slice) {
        this.slice = slice;
        return this;
    }

    public SliceInfo withInstance(String instance) {
        this.instance = instance;
        return this;
    }

    public SliceInfo withInternalGeneration(Long internalGeneration) {
        this.internalGeneration = internalGeneration;
        return this;
    }

    public SliceInfo withLastCommit(Long lastCommit) {
        this.lastCommit = lastCommit;
        return this;
    }

    public SliceInfo withLastJobId(Long lastJobId) {
        this.lastJobId = lastJobId;
        return this;
    }

    public List<Checkpoint> getCheckpoints() {
        if (checkpoints == null) {
            checkpoints = new ArrayList<Checkpoint>();
        }
        return checkpoints;
    }
}
