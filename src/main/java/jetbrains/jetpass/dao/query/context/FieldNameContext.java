/*
 * A name context for field names that also yields a value context for each field.
 */
package jetbrains.jetpass.dao.query.context;

public interface FieldNameContext extends NameContext {
  NameContext getFieldValueContext(String field);
}
