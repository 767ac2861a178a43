package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the maker's collections runtime, which is not served: one key and value pair of a
 * MapSequence.
 */
public interface IMapping<K, V> {
  K key();

  V value();
}
