package jetbrains.mps.internal.collections.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the maker's collections runtime, which is not served: a sequence over an iterable,
 * with the operations the project calls. select and concat build a new sequence at once.
 */
public class Sequence<T> implements Iterable<T> {
  private final Iterable<T> source;

  private Sequence(Iterable<T> source) {
    this.source = source;
  }

  /**
   * A null iterable gives an empty sequence.
   */
  public static <T> Sequence<T> fromIterable(Iterable<T> iterable) {
    return new Sequence<T>(iterable == null ? Collections.<T>emptyList() : iterable);
  }

  public static <T> Sequence<T> singleton(T element) {
    return new Sequence<T>(Collections.singletonList(element));
  }

  public <U> Sequence<U> select(ISelector<T, U> selector) {
    List<U> result = new ArrayList<U>();
    for (T element : source) {
      result.add(selector.select(element));
    }
    return new Sequence<U>(result);
  }

  public Sequence<T> concat(Iterable<? extends T> other) {
    List<T> result = new ArrayList<T>();
    for (T element : source) {
      result.add(element);
    }
    for (T element : other) {
      result.add(element);
    }
    return new Sequence<T>(result);
  }

  /**
   * The first element, or null when there is none.
   */
  public T first() {
    Iterator<T> iterator = source.iterator();
    return iterator.hasNext() ? iterator.next() : null;
  }

  @Override
  public Iterator<T> iterator() {
    return source.iterator();
  }
}
