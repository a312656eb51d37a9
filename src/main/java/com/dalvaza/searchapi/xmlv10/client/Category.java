/*
 * Defines a node in a category tree, comparators for ordering sibling nodes, and CategoryReducer,
 * which folds several nodes into one. Callers pass each node to accumulate and then call reduce.
 * reduce copies identity fields from the first node, sums counts and scores, and combines
 * aggregation values per function. It then merges the children through a Merger with a fresh
 * reducer and resets itself for the next run.
 */
package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryGroupImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryImpl;
import com.dalvaza.searchapi.xmlv10.client.results.impl.CategoryTreeItem;
import com.dalvaza.searchapi.xmlv10.client.results.merge.Reducer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract interface Category extends Topic
{

  /**
   * Get the current node path
   **/
  public abstract String getPath();

  /**
   * Get the current node title
   **/
  public abstract String getTitle();

  /**
   * Get current node's id
   * */
  public abstract String getId();

  public abstract Category getParent();

  public abstract Map<String, String> getInfos();

  /**
   * Get current node's subcategories
   **/
  public abstract List<Category> getCategories();

  /**
   * Get the aggregration field value for the current node
   * 
   * @throws SearchClientException
   *           if the field is not found.
   **/
  public abstract long getLongAggregationValue(String field)
    throws SearchClientException;

  public abstract long getLongAggregationValue(int num)
    throws SearchClientException;

  public abstract double getDoubleAggregationValue(String field)
    throws SearchClientException;

  public abstract double getDoubleAggregationValue(int num)
    throws SearchClientException;

  /**
   * @return the depth of this node from the root of its category group
   */
  public abstract int getDepthFromGroupRoot();

  public static final class CategoryAlphanumComparator
    implements Comparator<Category>
  {
    public int compare(Category o1, Category o2)
    {
      // Ids compare as strings, so "10" sorts before "9".
      return o1.getId().compareTo(o2.getId());
    }
  }

  public static final class CategoryNumComparator
    implements Comparator<Category>
  {
    public int compare(Category o1, Category o2)
    {
      // Ids must parse as longs, or the comparison throws NumberFormatException; here "9" sorts
      // before "10".
      return new Long(Long.parseLong(o1.getId())).compareTo(new Long(
        Long.parseLong(o2.getId())));
    }
  }

  public static final class CategoryCountComparator
    implements Comparator<Category>
  {
    public int compare(Category o1, Category o2)
    {
      // Larger counts come first: counts 5 and 3 give -2, putting 5 ahead.
      return o2.getCount() - o1.getCount();
    }
  }

  public static final class CategoryScoreComparator
    implements Comparator<Category>
  {
    public int compare(Category o1, Category o2)
    {
      // The arguments are swapped, so larger scores come first.
      return Long.compare(o2.getScore(), o1.getScore());
    }
  }

  public static final class CategoryReducer
    implements Reducer<Category>
  {

    public CategoryReducer(Comparator<Category> comparator, int maxCatPerLevel,
      List<AggregationFunction> aggFuncs)
    {
      this.comparator = comparator;
      // A limit of 0 means children are not capped, as the check in reduce shows.
      this.maxCatPerLevel = maxCatPerLevel;
      groupAggregationFunctions = aggFuncs;
    }

    public CategoryReducer(Comparator<Category> comparator,
      List<AggregationFunction> aggFuncs)
    {
      this(comparator, 0, aggFuncs);
    }

    /**
     * Aggregation values are merged before count is increased, so inside the loop count still
     * holds the total of the earlier elements. An average is weighted by avgWeights instead, the
     * total of the earlier elements whose value was defined.
     */
    public void accumulate(Category elem) throws SearchClientException
    {
      // A copy, since the merge in reduce empties the lists it is given
      if (elem.getCategories().size() > 0)
        cats.add(new ArrayList<Category>(elem.getCategories()));

      for (AggregationFunction a : groupAggregationFunctions)
      {
        // The value is looked up by the function's index; a SearchClientException from the lookup
        // propagates with earlier functions already merged.
        long newVal = elem.getLongAggregationValue(a.getIdx());

        // Created lazily, so it stays null when the group has no functions, and reduce then skips
        // its aggregation block.
        if(aggregationValues == null)
          aggregationValues = new HashMap<String, Long>();

        String id = a.getId();
        // weight is read before the update, so it holds the earlier total that the AVG formula
        // needs; an undefined value adds no weight.
        long weight = avgWeights.containsKey(id) ? avgWeights.get(id) : 0;
        if (newVal != Long.MAX_VALUE)
          avgWeights.put(id, weight + elem.getCount());

        if (aggregationValues.get(id) != null)
        {
          // Example: earlier weight 10 with average 4, new count 30 with value 8 gives (30*8 +
          // 10*4) / 40 = 7; integer division truncates.
          if (a.getFunctionName().equals("AVG"))
          {
            // Long.MAX_VALUE marks an undefined value: the other value is kept as it is.
            if(newVal == Long.MAX_VALUE)
              newVal = aggregationValues.get(id);
            else if (aggregationValues.get(id) != Long.MAX_VALUE)
              newVal = (elem.getCount() * newVal + weight * (aggregationValues.get(id))) /
                (weight + elem.getCount());
          }
          else if (a.getFunctionName().equals("SUM"))
          {
            if(newVal == Long.MAX_VALUE)
              newVal = aggregationValues.get(id);
            else if (aggregationValues.get(id) != Long.MAX_VALUE)
              newVal += (aggregationValues.get(id));
          }
          else if (a.getFunctionName().equals("MIN"))
          {
            // Because Long.MAX_VALUE is larger than any value, an undefined stored value loses to
            // any defined one without a separate test.
            if (newVal == Long.MAX_VALUE || newVal > (aggregationValues.get(id)))
              newVal = aggregationValues.get(id);
          }
          else if (a.getFunctionName().equals("MAX"))
          {
            // Here Long.MAX_VALUE would win every comparison, so an undefined stored value is
            // tested explicitly and a defined new value replaces it.
            if (newVal == Long.MAX_VALUE
              || (aggregationValues.get(id) != Long.MAX_VALUE && newVal < (aggregationValues.get(id))))
              newVal = aggregationValues.get(id);
          }
          else if (a.getFunctionName().equals("COUNT"))
          {
            if(newVal == Long.MAX_VALUE)
              newVal = aggregationValues.get(id);
            else if (aggregationValues.get(id) != Long.MAX_VALUE)
              newVal += (aggregationValues.get(id));
          }
          else
          {
            // An unknown function name keeps the first element's value but becomes undefined from
            // the second element on.
            newVal = Long.MAX_VALUE;
          }
        }
        aggregationValues.put(id, newVal);
      }

      // The first accumulated element supplies the id, path, title and other identity fields;
      // reduce needs at least one accumulate because it reads current.
      if (current == null)
        current = elem;

      count += elem.getCount();
      score += elem.getScore();
    }

    public Category reduce()
    {
      CategoryImpl result = new CategoryImpl();

      result.setCount(count);
      result.setDepthFromGroupRoot(current.getDepthFromGroupRoot());
      result.setId(current.getId());
      result.setParent((CategoryTreeItem) current.getParent());
      result.setPath(current.getPath());
      result.setScore(score);
      result.setState(current.getState());
      result.setTitle(current.getTitle());
      result.setZapId(current.getZapId());
      // The values take the slots of the group that holds the aggregation functions
      if(aggregationValues != null) {
        result.setParentGroup((CategoryGroupImpl) groupAggregationFunctions.get(0).getCategoryGroup());
        for(Map.Entry<String,Long> v : aggregationValues.entrySet())
          result.setAggregationValue(v.getKey(), v.getValue(), v.getValue());
      }

      // Children gathered from all elements are merged by a nested reducer with the same
      // comparator, limit and functions, so the same rules hold at every depth.
      if (cats.size() > 0)
      {
        Merger<Category> merger = new Merger<Category>(cats,
          new CategoryReducer(comparator, maxCatPerLevel,
            groupAggregationFunctions), comparator);

        int counter = 0;
        for (Category cat : merger)
        {
          result.getCategories().add(cat);

          // With a limit of 3, children stop after the third; with 0 the increment never runs and
          // all are kept.
          if ((maxCatPerLevel != 0) && (++counter >= maxCatPerLevel))
            break;
        }
      }

      // merge infos
      for (Map.Entry<String, String> entry : current.getInfos().entrySet())
      {
        // Only keys found in the first element's infos are written; count and score take the
        // summed totals, and the others take the first element's text.
        if (entry.getKey().equals("count"))
          result.getInfos().put("count", "" + count);
        else if (entry.getKey().equals("score"))
          result.getInfos().put("score", "" + score);
        else
          result.getInfos().put(entry.getKey(), entry.getValue());
      }

      // Reset so the same reducer starts empty for the next group of elements.
      cats.clear();
      count = 0;
      score = 0;
      current = null;
      aggregationValues = null;
      avgWeights.clear();

      return result;
    }

    private int count = 0;
    private long score = 0;
    private Category current = null;
    Map<String, Long> aggregationValues;
    /**
     * Per function id, the summed count of elements whose value was defined.
     */
    private final Map<String, Long> avgWeights = new HashMap<String, Long>();
    List<AggregationFunction> groupAggregationFunctions;
    private final Comparator<Category> comparator;
    private final int maxCatPerLevel;
    /**
     * Copies of each accumulated element's child list, waiting for the merge in reduce.
     */
    private final List<List<Category>> cats = new ArrayList<List<Category>>();
  }
}
