package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the maker's collections runtime, which is not served: a list that reads and writes
 * through to the list it wraps, with the operations the project calls.
 */
public class ListSequence<T> extends AbstractList<T> {
  private final List<T> list;

  private ListSequence(List<T> list) {
    this.list = list;
  }

  public static <T> ListSequence<T> fromList(List<T> list) {
    return new ListSequence<T>(list);
  }

  public T addElement(T element) {
    list.add(element);
    return element;
  }

  public T getElement(int index) {
    return list.get(index);
  }

  public int count() {
    return list.size();
  }

  public boolean isNotEmpty() {
    return !(list.isEmpty());
  }

  /**
   * True when the filter accepts every element, so also for an empty list.
   */
  public boolean all(IWhereFilter<T> filter) {
    for (T element : list) {
      if (!(filter.accept(element))) {
        return false;
      }
    }
    return true;
  }

  /**
   * A new list ordered by the keys the selector gives; equal keys keep their order. The wrapped
   * list is left as it is.
   */
  @SuppressWarnings("unchecked")
  public List<T> sort(final ISelector<T, Comparable<?>> selector, boolean ascending) {
    List<T> sorted = new ArrayList<T>(list);
    Comparator<T> comparator = new Comparator<T>() {
      public int compare(T a, T b) {
        return ((Comparable<Object>) selector.select(a)).compareTo(selector.select(b));
      }
    };
    Collections.sort(sorted, ascending ? comparator : Collections.reverseOrder(comparator));
    return sorted;
  }

  @Override
  public T get(int index) {
    return list.get(index);
  }

  @Override
  public int size() {
    return list.size();
  }

  @Override
  public T set(int index, T element) {
    return list.set(index, element);
  }

  @Override
  public void add(int index, T element) {
    list.add(index, element);
  }

  @Override
  public T remove(int index) {
    return list.remove(index);
  }
}
