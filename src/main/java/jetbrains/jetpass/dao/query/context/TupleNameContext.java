/*
 * A name context for tuple names that hands out a tuple context for each tuple name.
 */
package jetbrains.jetpass.dao.query.context;

public interface TupleNameContext extends NameContext {
    TupleContext getFieldNameContext(String tupleName);
}
