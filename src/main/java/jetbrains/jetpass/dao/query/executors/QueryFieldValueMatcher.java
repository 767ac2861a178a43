/*
 * The result of matching text against a value pattern: whether it matched and the value it
 * carries.
 */
package jetbrains.jetpass.dao.query.executors;

public class QueryFieldValueMatcher<T> {
  private final boolean matches;
  private final T value;

  public QueryFieldValueMatcher(boolean matches, T value) {
    this.matches = matches;
    this.value = value;
  }

  public boolean matches() {
    return this.matches;
  }

  public T getValue() {
    return this.value;
  }
}
