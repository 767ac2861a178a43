/*
 * One executable form of a tuple: value patterns per field and an executor that takes the matchers
 * keyed by field name.
 */
package jetbrains.jetpass.dao.query.executors;

import java.util.Map;

public abstract class TupleCase<E> {
  public abstract Iterable<E> execute(Map<String, QueryFieldValueMatcher<?>> matchers);

  public abstract Map<String, QueryFieldValuePattern<?>> getQueryFieldValuePatterns();
}
