package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the maker's collections runtime, which is not served: maps one element to another.
 */
public interface ISelector<S, T> {
  T select(S it);
}
