package com.dalvaza.searchapi.xmlv10.client;

import java.util.Map;

/**
 * What an answer reports of one index slice: its instance, generations and checkpoints.
 */
public interface SliceInfo {
  public String getInstance();

  public Map<String, String> getCheckpoints();
}
