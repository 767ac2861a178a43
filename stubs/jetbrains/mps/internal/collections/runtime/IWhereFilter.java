package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the maker's collections runtime, which is not served: tells which elements to keep.
 */
public interface IWhereFilter<T> {
  boolean accept(T it);
}
