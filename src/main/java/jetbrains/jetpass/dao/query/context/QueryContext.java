/*
 * The entry point that hands out field-name and tuple-name contexts plus the primary field names.
 */
package jetbrains.jetpass.dao.query.context;

public interface QueryContext {
  FieldNameContext getFieldNameContext();

  TupleNameContext getTupleNameContext();

  Iterable<String> getPrimaryFields();
}
