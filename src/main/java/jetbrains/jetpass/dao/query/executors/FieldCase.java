/*
 * One executable form of a field query: its value pattern plus an executor that returns the
 * matching elements.
 */
package jetbrains.jetpass.dao.query.executors;

public abstract class FieldCase<T, E> {
  public abstract Iterable<E> execute(T value);

  public abstract QueryFieldValuePattern<T> getQueryFieldValuePattern();
}
