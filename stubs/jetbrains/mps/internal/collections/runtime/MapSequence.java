package jetbrains.mps.internal.collections.runtime;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's collections runtime, which is not served: a map that reads and writes
 * through to the map it wraps, and that iterates as key and value pairs in the wrapped map's order.
 */
public class MapSequence<K, V> extends AbstractMap<K, V> implements Iterable<IMapping<K, V>> {
  private final Map<K, V> map;

  private MapSequence(Map<K, V> map) {
    this.map = map;
  }

  public static <K, V> MapSequence<K, V> fromMap(Map<K, V> map) {
    return new MapSequence<K, V>(map);
  }

  @Override
  public V put(K key, V value) {
    return map.put(key, value);
  }

  @Override
  public V get(Object key) {
    return map.get(key);
  }

  @Override
  public boolean containsKey(Object key) {
    return map.containsKey(key);
  }

  @Override
  public Set<Entry<K, V>> entrySet() {
    return map.entrySet();
  }

  @Override
  public Iterator<IMapping<K, V>> iterator() {
    final Iterator<Entry<K, V>> entries = map.entrySet().iterator();
    return new Iterator<IMapping<K, V>>() {
      public boolean hasNext() {
        return entries.hasNext();
      }

      public IMapping<K, V> next() {
        final Entry<K, V> entry = entries.next();
        return new IMapping<K, V>() {
          public K key() {
            return entry.getKey();
          }

          public V value() {
            return entry.getValue();
          }
        };
      }
    };
  }
}
