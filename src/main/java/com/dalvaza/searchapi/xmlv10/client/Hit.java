package com.dalvaza.searchapi.xmlv10.client;

import java.util.Collection;
import java.util.Map;

/**
 * A document of a search answer: where it comes from, its score, its metas, its infos and its
 * category groups.
 */
public interface Hit {
  public String getUrl();

  public String getSource();

  /**
   * @return the build group of the document, null when the answer gave none
   */
  public String getBuildGroup();

  public long getScore();

  /**
   * @return the document id in its index slice
   */
  public long getDid();

  public int getSlice();

  /**
   * @return the number of hits collapsed into this one
   */
  public int getCollapsedHits();

  /**
   * @return every info of the hit by key, see {@link InfoKey} for the usual ones
   */
  public Map<String, String> getInfos();

  public String getInfo(String key);

  /**
   * @return the meta of that name, null when the hit has none
   */
  public Meta getMeta(String name);

  public Collection<Meta> getMetas();

  /**
   * @return the category group of that name, null when the hit has none
   */
  public CategoryGroup getCategoryGroup(String name);

  public Collection<CategoryGroup> getCategoryGroups();

  /**
   * Keys of the infos that hits carry; buildGroup, buildGroupSlice and hitASTJson only when known.
   */
  public static enum InfoKey {
    URL("url"), SOURCE("source"), SCORE("score"), DID("did"), SLICE("slice"),
    N_COLLAPSED("nCollapsed"), BUILD_GROUP("buildGroup"), BUILD_GROUP_SLICE("buildGroupSlice"),
    HIT_AST_JSON("hitASTJson");

    public final String key;

    private InfoKey(String key) {
      this.key = key;
    }
  }
}
