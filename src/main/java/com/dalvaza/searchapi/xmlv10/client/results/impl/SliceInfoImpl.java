/*
 * Holds the values parsed from one SliceInfo element: slice number, instance, internal generation,
 * last commit, last job id, and a map of checkpoint keys to values.
 */
package com.dalvaza.searchapi.xmlv10.client.results.impl;

import com.dalvaza.searchapi.xmlv10.client.SliceInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation class of the SliceInfo interface.
 */
public class SliceInfoImpl implements SliceInfo, Serializable {

    private static final long serialVersionUID = 7939069806355873101L;

    private String instance;
    private int slice;
    private long internalGeneration;
    private long lastCommit;
    private long lastJobId;

    /**
     * getCheckpoints returns this map itself rather than a copy, and the parser adds Checkpoint
     * entries through it. Because it is a HashMap, a null key or value is accepted.
     */
    private Map<String, String> checkpoints = new HashMap<String, String>();


    public void setSlice(int slice) {
        this.slice = slice;
    }


    public int getSlice() {
        return this.slice;
    }


    public void setInternalGeneration(long internalGeneration) {
        this.internalGeneration = internalGeneration;
    }


    public long getInternalGeneration() {
        return this.internalGeneration;
    }


    public void setLastCommit(long lastCommit) {
        this.lastCommit = lastCommit;
    }


    public long getLastCommit() {
        return this.lastCommit;
    }


    public void setLastJobId(long lastJobId) {
        this.lastJobId = lastJobId;
    }


    public long getLastJobId() {
        return this.lastJobId;
    }


    public void setCheckpoints() {
    }


    public Map<String, String> getCheckpoints() {
        return this.checkpoints;
    }


    /**
     * Returns null when the key has no checkpoint.
     */
    public String getCheckpoint(String key) {
        return this.checkpoints.get(key);
    }


    public String getInstance() {
        return instance;
    }


    public void setInstance(String instance) {
        this.instance = instance;
    }
}
