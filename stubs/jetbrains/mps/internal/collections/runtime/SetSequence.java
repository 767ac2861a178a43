package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Stand-in for the maker's collections runtime, which is not served: a set that reads and writes
 * through to the set it wraps, with the operations the project calls.
 */
public class SetSequence<T> extends AbstractSet<T> {
  private final Set<T> set;

  private SetSequence(Set<T> set) {
    this.set = set;
  }

  public static <T> SetSequence<T> fromSet(Set<T> set) {
    return new SetSequence<T>(set);
  }

  /**
   * Adds the elements to the set and wraps it.
   */
  @SafeVarargs
  public static <T> SetSequence<T> fromSetAndArray(Set<T> set, T... elements) {
    Collections.addAll(set, elements);
    return new SetSequence<T>(set);
  }

  public T addElement(T element) {
    set.add(element);
    return element;
  }

  @Override
  public boolean add(T element) {
    return set.add(element);
  }

  @Override
  public boolean contains(Object element) {
    return set.contains(element);
  }

  @Override
  public Iterator<T> iterator() {
    return set.iterator();
  }

  @Override
  public int size() {
    return set.size();
  }
}
