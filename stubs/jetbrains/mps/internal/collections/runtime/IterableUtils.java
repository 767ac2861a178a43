package jetbrains.mps.internal.collections.runtime;

/**
 * Stand-in for the maker's collections runtime, which is not served.
 */
public class IterableUtils {
  /**
   * The elements' strings with the separator between each two of them; "" for none.
   */
  public static String join(Iterable<?> iterable, String separator) {
    StringBuilder builder = new StringBuilder();
    String between = "";
    for (Object element : iterable) {
      builder.append(between).append(element);
      between = separator;
    }
    return builder.toString();
  }
}
