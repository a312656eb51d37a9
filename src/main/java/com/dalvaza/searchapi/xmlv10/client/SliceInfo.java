package com.dalvaza.searchapi.xmlv10.client;

import java.util.Map;

/**
 * What an answer reports of one index slice: its instance, generations and checkpoints.
 */
public interface SliceInfo {
  public int getSlice();

  public String getInstance();

  public long getInternalGeneration();

  public long getLastCommit();

  public long getLastJobId();

  public Map<String, String> getCheckpoints();

  /**
   * @return the value of the checkpoint, null when unknown
   */
  public String getCheckpoint(String key);
}
