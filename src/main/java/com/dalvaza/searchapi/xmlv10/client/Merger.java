package com.dalvaza.searchapi.xmlv10.client;

import com.dalvaza.searchapi.xmlv10.client.results.merge.Reducer;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.PriorityQueue;
import java.util.Queue;

// TODO move class to a dedicated package
/**
 * Priority queue combined with a reducer. To be used to merge sorted lists of the same type of objects
 */
public class Merger<T> implements Iterable<T> {
  /**
   * Each non-empty list becomes one heap entry ordered by its first element, so every list must be
   * sorted by the same order the merger uses. Iteration removes elements from these lists, so
   * the caller's lists end up emptied.
   */
  public Merger(List<List<T>> lists,
                Reducer<T> reducer,
                Comparator<? super T> comparator) {
    this.reducer = reducer;
    this.comparator = comparator;
    for (List<T> list : lists) {
      if (list.isEmpty()) {
        continue;
      }
      heap.offer(new HeapEntry(list));
    }
  }

  /**
   * Constructs a new merger. If you use this constructor, merged elements must implement the {@link Comparable}
   * interface
   */
  public Merger(List<List<T>> lists,
                Reducer<T> reducer) {
    this(lists, reducer, null);
  }

  /**
   * Constructs a new merger. If you use this constructor, merged elements must implement the {@link Comparable}
   * interface
   */
  public Merger(List<List<T>> lists) {
    this(lists, null, null);
  }


  /**
   * @return A new merger iterator of T (each time you call iterator).
   * This iterator throws {@link NoSuchElementException} when no element is left or the reducer fails
   */
  @Override
  public Iterator<T> iterator() {
    // Every iterator shares the one heap and drains the same lists, so the merged sequence can be
    // walked only once in total.
    return new MergerIterator();
  }
  

  

  /**
   * Entry in the heap
   */
  private final class HeapEntry implements Comparable<Merger<T>.HeapEntry> {
    public final List<T> stream;

    public HeapEntry(List<T> stream) {
      this.stream = stream;
    }

    @Override
    public int compareTo(Merger<T>.HeapEntry o) {
      if (comparator != null) {
        return comparator.compare(stream.get(0), o.stream.get(0));
      } else {
        // Without a comparator, elements must implement Comparable or this cast throws
        // ClassCastException.
        return ((Comparable<T>) stream.get(0)).compareTo(o.stream.get(0));
      }
    }
  }

  /**
   * Iterator on a merger
   */
  private final class MergerIterator implements Iterator<T> {
    private T current;

    
    /**
     * @return true while at least one stream still holds elements
     */
    @Override
    public boolean hasNext() {
      return heap.peek() != null;
    }

    /**
     * Takes the lowest element from the streams. Equal elements at the head of the other streams
     * are removed too and merged with it by the reducer, if any.
     */
    @Override
    public T next() {
      // TODO test if hasNext()
      if (heap.size() == 0) {
        throw new NoSuchElementException();
      }
      @SuppressWarnings("all")
      Merger<T>.HeapEntry head = heap.poll();
      // The head is removed from the caller's list, so the list's own state drives the iteration.
      current = head.stream.remove(0);

      // Put the current head in the queue at its new place
      if (head.stream.size() > 0) {
        // Re-offered so the entry moves to its place by its new first element; an exhausted list
        // is dropped from the heap.
        heap.offer(head);
      }
      // No reducer! No search of duplicates
      if (reducer == null) {
        return current;
      }

      boolean dup = false;

      // Are there values of this element in the heap ?
      if (heap.size() != 0) {
        HeapEntry newHead = heap.peek();
        // Drains every list head equal to current, including later equal elements of current's own
        // list. Once the heap top differs, no equal head is left because the heap is ordered.
        while( true ) {
          // Relative value is either Comparator or "native" (the Comparable interface)
          if (!((comparator != null && comparator.compare(current, newHead.stream.get(0)) == 0)
              || (comparator == null && ((Comparable<T>) current).compareTo(newHead.stream.get(0)) == 0)))
            break;
          dup = true;
          // Values are identical, remove the redundant element from the stream.
          try {
            reducer.accumulate(newHead.stream.remove(0));
          } catch (SearchClientException e) {
            // A reducer failure surfaces as NoSuchElementException and the original cause is lost.
            throw new NoSuchElementException();
          }
          // If no more elements are present we have eliminated an entry.
          if (newHead.stream.size() == 0) {
            heap.poll();
            // Heap is empty
            if (heap.size() == 0) {
              break;
            }
            newHead = heap.peek();
          } else {
            // The stream is not empty, move it at it's position in the heap.
            heap.poll();
            // PriorityQueue does not reorder an entry whose first element changed, so it is polled
            // and offered again.
            heap.offer(newHead);

            // Fetch current head.
            newHead = heap.peek();
          }
        }
      }
      // If duplicates had been detected group merged values into the result object.
      if (dup) {
        // Process last result.
        try {
          // current is accumulated after its duplicates. If nothing was equal, the reducer is
          // never called and current is returned unchanged.
          reducer.accumulate(current);
        } catch (SearchClientException e) {
          throw new NoSuchElementException();
        }
        return reducer.reduce();
      }
      return current;
    }

    
    /**
     * Currently not supported
     */
    @Override
    public void remove() {
      throw new UnsupportedOperationException("Don't.");
    }
  }

  /** Binary heap representing a priority queue.  */
  private final Queue<HeapEntry> heap = new PriorityQueue<HeapEntry>();
  /** Comparator to use. If null relative compare is made using the native interface of merged instances */
  private final Comparator<? super T> comparator;
  private final Reducer<T> reducer;
}
