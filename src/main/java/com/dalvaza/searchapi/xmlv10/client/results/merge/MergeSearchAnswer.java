/*
 * Combines several search answers into one SearchAnswer. addAnswer collects each answer's hits,
 * related terms and per-facet categories, sums matches and caps the hit count, and the first
 * answer added becomes the reference for context, times, stats and similar values. The getters for
 * hits, related terms and category groups merge copies of the collected lists through Merger on
 * each call, then apply the query window, the related-terms limit or the facet's sort and pruning
 * settings.
 */
package com.dalvaza.searchapi.xmlv10.client.results.merge;

import com.dalvaza.mercury.mami.search.v20.SearchLogic;
import com.dalvaza.search.v30.CategoryFacet;
import com.dalvaza.search.v30.Facet;
import com.dalvaza.searchapi.xmlv10.client.AggregationFunction;
import com.dalvaza.searchapi.xmlv10.client.Category;
import com.dalvaza.searchapi.xmlv10.client.CategoryGroup;
import com.dalvaza.searchapi.xmlv10.client.Hit;
import com.dalvaza.searchapi.xmlv10.client.Merger;
import com.dalvaza.searchapi.xmlv10.client.RelatedTerm;
import com.dalvaza.searchapi.xmlv10.client.SearchAnswer;
import com.dalvaza.searchapi.xmlv10.client.SearchClientException;
import com.dalvaza.searchapi.xmlv10.client.SearchQuery;
import com.dalvaza.searchapi.xmlv10.client.SliceInfo;
import com.dalvaza.searchapi.xmlv10.client.SpellCheckSuggestion;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryGroupImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryTreeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MergeSearchAnswer implements SearchAnswer {
  public MergeSearchAnswer(final SearchLogic logic, final SearchQuery query) {
    this.query = query;
    this.logic = logic;
  }

  /**
   * Must be called at least once before any getter. The first answer becomes the reference, and
   * every later one only adds hits, related terms, categories and counts.
   */
  public void addAnswer(final SearchAnswer ans) throws SearchClientException {
    if (this.referenceAnswer == null) {
      this.referenceAnswer = ans;
    }
    this.hits.add(ans.getHits());
    // nHits is capped at the query's result-set length, or 10 when that length is 0. E.g. with
    // length 0, answers of 6 and then 7 hits give 6, then 10 instead of 13.
    if (this.nHits + ans.getNHits() < ((query.getResultsSetLength() != 0) ? query.getResultsSetLength() : 10)) {
      this.nHits += ans.getNHits();
    } else {
      this.nHits = (query.getResultsSetLength() != 0) ? query.getResultsSetLength() : 10;
    }
    this.nMatches += ans.getNMatches();
    if (ans.getNHits() != 0) {
      if (ans.getInfos().get("last") != null) {
        // Keeps the largest "last" among answers that have hits; MAX_VALUE means none yet, so the
        // first value always replaces it. E.g. values 40 then 25 leave 40.
        if ((this.last < Integer.parseInt(ans.getInfos().get("last"))) || (this.last == Integer.MAX_VALUE)) {
          this.last = Integer.parseInt(ans.getInfos().get("last"));
        }
      }
    }
    this.relatedterms.add(ans.getRelatedTerms());

    // Runs once for each configured facet, so every facet id gets a CGroup from the first answer,
    // even when that answer has no categories for it.
    for (final Facet facet : this.logic.getFacetsConfig().getFacet()) {
      final CategoryGroup group = xmlGroup(ans.getCategoryGroup(facet.getId()));
      if (this.categories.containsKey(facet.getId())) {
        if (ans.getCategoryGroup(facet.getId()).getCategories().size() > 0) {
          final CGroup cgroup = this.categories.get(facet.getId());

          cgroup.categories.add(group.getCategories());
          cgroup.count += ans.getCategoryGroup(facet.getId()).getCount();
          cgroup.glob += ans.getCategoryGroup(facet.getId()).getGlobalCount();
        }
      } else {
        // The group stored here comes from the answer that first reaches this facet and later
        // supplies the reducer's aggregation functions; later answers add only categories and
        // counts.
        final CGroup cgroup = new CGroup();
        cgroup.categories = new LinkedList<List<Category>>();
        cgroup.group = group;
        this.categories.put(facet.getId(), cgroup);
        if (ans.getCategoryGroup(facet.getId()).getCategories().size() > 0) {
          cgroup.categories.add(group.getCategories());
          cgroup.count += ans.getCategoryGroup(facet.getId()).getCount();
          cgroup.glob += ans.getCategoryGroup(facet.getId()).getGlobalCount();
        }
      }
    }
  }

  @Override
  public String getSearchContext() {
    return this.referenceAnswer.getSearchContext();
  }

  @Override
  public CategoryGroup getCategoryGroup(final String name) {
    // Returns null when no configured facet has this id, or when that facet is not a
    // CategoryFacet.
    CategoryFacet group = null;

    for (final Facet el : this.logic.getFacetsConfig().getFacet()) {
      if (el.getId().equals(name) && (el instanceof CategoryFacet)) {
        group = (CategoryFacet) el;
        break;
      }
    }

    if (group == null) {
      return null;
    }

    // For count and score, the inputs are merged in alphanumeric order, and the merged result is
    // sorted by count or score afterwards.
    if (group.getSortFunction().equals("count") ||
        group.getSortFunction().equals("score")) {
      Comparator<Category> comp = new Category.CategoryAlphanumComparator();

      // merge and sort the sub levels related to us, since
      // merger needs a sorted list as input
      final List<List<Category>> sortme = copy(this.categories.get(name).categories);
      // Sorts the copies, and the sub levels of the stored categories in place.
      for (final List<Category> l : sortme) {
        sortRec(l, comp);
      }
      // now merge
      final Merger<Category> merger = new Merger<Category>(
          sortme,
          new Category.CategoryReducer(comp, 0, this.categories.get(name).group.getAggregationFunctions()), comp);

      // over. now do the *real* sort
      final CategoryGroupImpl unsorted = new CategoryGroupImpl();
      // The reducer above gets a per-level limit of 0, where the other branch passes
      // maxCategoriesPerLevel; here both limits are applied only by pruneRec, after the count or
      // score sort.
      unsorted.setName(name);
      // The root comes from the reference answer, while count and glob are the totals summed in
      // addAnswer.
      unsorted.setRoot(this.referenceAnswer.getCategoryGroup(name).getRoot());
      unsorted.setCount(this.categories.get(name).count);
      unsorted.setGlob(this.categories.get(name).glob);
      for (final Category cat : merger) {
        unsorted.appendChild((CategoryImpl) cat);
      }
      // sort with the right ordering (score or count).
      comp = null;

      // This branch is entered only for count or score, so comp is always set again before
      // sortRec.
      if (group.getSortFunction().equals("count")) {
        comp = new Category.CategoryCountComparator();
      } else if (group.getSortFunction().equals("score")) {
        comp = new Category.CategoryScoreComparator();
      }
      sortRec(unsorted.getCategories(), comp);

      pruneRec(unsorted.getCategories(), 0, group.getMaxCategories(), group.getMaxCategoriesPerLevel());
      return unsorted;
    } else {
      Comparator<Category> comp = new Category.CategoryAlphanumComparator();

      if (group.getSortFunction().equals("num")) {
        comp = new Category.CategoryNumComparator();
      }

      final Merger<Category> merger =
          new Merger<Category>(
              copy(this.categories.get(name).categories),
              new Category.CategoryReducer(comp, group.getMaxCategoriesPerLevel(), this.categories.get(name).group
                  .getAggregationFunctions()), comp);

      // emulate max categories to prevent walking the entire list
      final Iterator<Category> it = merger.iterator();
      int counter = 0;
      final CategoryGroupImpl result = new CategoryGroupImpl();
      result.setName(name);
      result.setRoot(this.referenceAnswer.getCategoryGroup(name).getRoot());
      result.setCount(this.categories.get(name).count);
      result.setGlob(this.categories.get(name).glob);

      // Cuts the top level to at most maxCategoriesPerLevel merged categories, or takes all of
      // them when that limit is 0; e.g. a limit of 5 reads five and stops.
      while (it.hasNext() &&
             ((group.getMaxCategoriesPerLevel() == 0) || (counter < group.getMaxCategoriesPerLevel()))) {
        result.appendChild((CategoryImpl) it.next());
        counter++;
      }

      // prune resulting list
      pruneRec(result.getCategories(), 0, group.getMaxCategories(), group.getMaxCategoriesPerLevel());
      return result;
    }
  }

  /**
   * Copies of the lists, since a merge empties the lists it is given and every getter merges anew.
   */
  private static <T> List<List<T>> copy(final List<List<T>> lists) {
    final List<List<T>> ret = new ArrayList<List<T>>();
    for (final List<T> l : lists) {
      // Only the list structure is new; the elements are the same objects as in the stored lists.
      ret.add(new ArrayList<T>(l));
    }
    return ret;
  }

  /**
   * The merge works on the XML answer classes: an XML group is kept as it is, a binary answer's
   * group is copied into them with its aggregation functions and categories.
   */
  private static CategoryGroup xmlGroup(final CategoryGroup g) throws SearchClientException {
    if (g instanceof CategoryGroupImpl) {
      return g;
    }
    final CategoryGroupImpl ret = new CategoryGroupImpl();
    ret.setName(g.getName());
    ret.setRoot(g.getRoot());
    ret.setCount(g.getCount());
    ret.setGlob(g.getGlobalCount());
    // The aggregation functions must be set on ret before xmlCategories runs, since it copies one
    // value for each function of the new group; the value type is passed as its ordinal.
    for (final AggregationFunction a : g.getAggregationFunctions()) {
      ret.setAggregationFunction(a.getIdx(), a.getId(), a.getFunctionName(), a.getVirtualExpr(), a.getValueType().ordinal());
    }
    xmlCategories(g.getCategories(), ret, ret);
    return ret;
  }

  private static void xmlCategories(final List<Category> l, final CategoryGroupImpl group, final CategoryTreeItem parent)
      throws SearchClientException {
    // Copies depth-first: each category copy is appended under its parent copy before its own
    // children are copied under it, so the tree shape is kept.
    for (final Category cat : l) {
      final CategoryImpl ret = new CategoryImpl();
      ret.setParentGroup(group);
      ret.setId(cat.getId());
      ret.setPath(cat.getPath());
      ret.setDepthFromGroupRoot(cat.getDepthFromGroupRoot());
      ret.setTitle(cat.getTitle());
      ret.setCount(cat.getCount());
      ret.setScore(cat.getScore());
      ret.setState(cat.getState());
      ret.setZapId(cat.getZapId());
      ret.getInfos().putAll(cat.getInfos());
      for (final AggregationFunction a : group.getAggregationFunctions()) {
        ret.setAggregationValue(a.getId(), cat.getLongAggregationValue(a.getIdx()), cat.getDoubleAggregationValue(a.getIdx()));
      }
      parent.appendChild(ret);
      xmlCategories(cat.getCategories(), group, ret);
    }
  }

  // sort categories, recursively
  private static void sortRec(final List<Category> l, final Comparator<Category> comp) {
    // Children are sorted before their parent list, so every level of the tree ends up ordered by
    // comp.
    for (final Category cat : l) {
      sortRec(cat.getCategories(), comp);
    }

    Collections.sort(l, comp);
  }

  /**
   * Walks the tree in preorder and returns the running total of categories visited. total counts
   * over the whole tree and counter only within this list; 0 disables either limit. E.g. maxcats 3
   * on A(A1,A2),B counts A 1, A1 2, A2 3, B 4 > 3, so A and its children stay and B is dropped by
   * retainAll.
   */
  private static int pruneRec(
      final List<Category> l, int total, final int maxcats, final int maxpercat) {
    int counter = 0;
    final ArrayList<Category> toretain = new ArrayList<Category>();

    for (final Category cat : l) {
      total++;
      counter++;
      if (((maxpercat != 0) && (counter > maxpercat)) ||
          ((maxcats != 0) && (total > maxcats))) {
        break;
      }

      total = pruneRec(cat.getCategories(), total, maxcats, maxpercat);
      toretain.add(cat);
    }
    l.retainAll(toretain);
    return total;
  }

  @Override
  public Collection<CategoryGroup> getCategoryGroups() {
    final List<CategoryGroup> result = new LinkedList<CategoryGroup>();

    // Adds one entry for each configured facet, in configuration order; a facet that is not a
    // CategoryFacet gives a null entry.
    for (final Facet el : this.logic.getFacetsConfig().getFacet()) {
      result.add(getCategoryGroup(el.getId()));
    }

    return result;
  }

  @Override
  public Iterator<Hit> getHitsIterator() {
    return getHits().iterator();
  }

  @Override
  public List<Hit> getHits() {
    final Merger<Hit> merger = new Merger<Hit>(copy(this.hits));
    final Iterator<Hit> it = merger.iterator();
    final List<Hit> res = new LinkedList<Hit>();
    int counter = 0;

    // Skips resultsSetStart merged hits, then takes up to the result-set length, or 10 when that
    // length is 0. E.g. start 20 and length 0 return merged hits 21 to 30, or fewer if fewer
    // exist.
    for (counter = 0; counter < this.query.getResultsSetStart(); counter++) {
      if (it.hasNext()) {
        it.next();
      } else {
        break;
      }
    }

    counter = 0;
    while (it.hasNext()) {
      res.add(it.next());
      ++counter;
      if (counter >= ((this.query.getResultsSetLength() != 0) ? this.query.getResultsSetLength() : 10)) {
        break;
      }
    }
    return res;
  }

  @Override
  public Map<String, String> getInfos() {
    final Map<String, String> infos = this.referenceAnswer.getInfos();

    // Written into the map the reference answer returns, not into a copy. If no answer with hits
    // had a last value, this is Integer.MAX_VALUE.
    infos.put("last", "" + this.last);
    return infos;
  }

  @Override
  public Map<String, Long> getTimes() {
    // Times, stats, slices, spell-check suggestions and stopped words come only from the first
    // answer added.
    return this.referenceAnswer.getTimes();
  }

  @Override
  public Map<String, String> getStats() {
    return this.referenceAnswer.getStats();
  }

  @Override
  public List<SliceInfo> getSlicesInfo() {
    return this.referenceAnswer.getSlicesInfo();
  }

  @Override
  public List<SpellCheckSuggestion> getSpellCheckSuggestions() {
    return this.referenceAnswer.getSpellCheckSuggestions();
  }

  @Override
  public List<String> getStoppedWords() {
    return this.referenceAnswer.getStoppedWords();
  }

  @Override
  public List<RelatedTerm> getRelatedTerms() {
    final Merger<RelatedTerm> merger = new Merger<RelatedTerm>(copy(this.relatedterms));
    final List<RelatedTerm> result = new LinkedList<RelatedTerm>();
    int counter = 0;

    for (final RelatedTerm rt : merger) {
      result.add(rt);
      counter++;
      // Stops after the configured number of terms. Since the check follows the add, a number of 0
      // or less still yields one term when any exist.
      if (counter >= this.logic.getRelatedTermsSynthesisConfig().getNumber()) {
        break;
      }
    }
    return result;
  }

  @Override
  public int getStartIndex() {
    return this.referenceAnswer.getStartIndex();
  }

  @Override
  public int getNMatches() {
    return this.nMatches;
  }

  @Override
  public int getNHits() {
    return this.nHits;
  }

  /**
   * Per facet, this holds the summed count and global count, plus one category list for each
   * answer that had categories, and the first answer's group, whose aggregation functions the
   * merged categories take.
   */
  private static class CGroup {
    long count;
    long glob;
    List<List<Category>> categories;
    CategoryGroup group;
    CGroup() {
      this.count = 0;
      this.glob = 0;
    }
  }

  /**
   * Null until the first addAnswer call, so every getter that delegates to it fails before then.
   */
  private SearchAnswer referenceAnswer = null;
  private final List<List<Hit>> hits = new LinkedList<List<Hit>>();
  private final List<List<RelatedTerm>> relatedterms = new LinkedList<List<RelatedTerm>>();
  private final Map<String, CGroup> categories = new HashMap<String, MergeSearchAnswer.CGroup>();
  private int nHits = 0;
  private int nMatches = 0;
  private int last = Integer.MAX_VALUE;
  private final SearchQuery query;
  private final SearchLogic logic;

}
