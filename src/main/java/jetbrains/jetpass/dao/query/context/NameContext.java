/*
 * Validates a name and lists completion options for a typed prefix.
 */
package jetbrains.jetpass.dao.query.context;

public interface NameContext {
  boolean isValid(String value);

  Iterable<NameOption> getNameOptions(String prefix);
}
