/*
 * Supplies a query context that accepts every name and value and never offers completions. The
 * only instance is QUERY_CONTEXT, because the constructor is private. The field-name, field-value
 * and tuple-name contexts are stateless shared objects that every call returns. The one exception
 * is the tuple-name context's getFieldNameContext, which builds a new tuple context on each call.
 */
package jetbrains.jetpass.dao.query.context;

import java.util.Collections;

import jetbrains.mps.internal.collections.runtime.Sequence;

public class AcceptAllQueryContext implements QueryContext {
  /**
   * The single shared instance that callers use in place of constructing one.
   */
  public static final QueryContext QUERY_CONTEXT = new AcceptAllQueryContext();
  /**
   * Returned by FIELD_NAME_CONTEXT for every field name, so any value of any field is accepted.
   */
  private static final NameContext FIELD_VALUE_CONTEXT = new NameContext() {
    @Override
    public boolean isValid(String value) {
      return true;
    }

    @Override
    public Iterable<NameOption> getNameOptions(String prefix) {
      return Sequence.<NameOption>fromIterable(Collections.<NameOption>emptyList());
    }
  };
  private static final FieldNameContext FIELD_NAME_CONTEXT = new FieldNameContext() {
    @Override
    public boolean isValid(String value) {
      return true;
    }

    @Override
    public Iterable<NameOption> getNameOptions(String prefix) {
      return Sequence.<NameOption>fromIterable(Collections.<NameOption>emptyList());
    }

    @Override
    public NameContext getFieldValueContext(String field) {
      return FIELD_VALUE_CONTEXT;
    }
  };
  private static final TupleNameContext TUPLE_NAME_CONTEXT = new TupleNameContext() {
    @Override
    public boolean isValid(String value) {
      return true;
    }

    @Override
    public Iterable<NameOption> getNameOptions(String prefix) {
      return Sequence.<NameOption>fromIterable(Collections.<NameOption>emptyList());
    }

    @Override
    public TupleContext getFieldNameContext(String tupleName) {
      // A new object per tuple name, but it holds no state: addField discards the pair it is
      // given.
      return new TupleContext() {
        @Override
        public boolean isValid(String value) {
          return true;
        }

        @Override
        public Iterable<NameOption> getNameOptions(String prefix) {
          return Sequence.<NameOption>fromIterable(Collections.<NameOption>emptyList());
        }

        @Override
        public void addField(String field, String value) {
        }

        @Override
        public NameContext getFieldValueContext(String field) {
          return FIELD_NAME_CONTEXT;
        }
      };
    }
  };

  private AcceptAllQueryContext() {
  }

  @Override
  public Iterable<String> getPrimaryFields() {
    // No primary fields, so callers iterating this get an empty sequence rather than null.
    return Sequence.<String>fromIterable(Collections.<String>emptyList());
  }

  @Override
  public FieldNameContext getFieldNameContext() {
    return FIELD_NAME_CONTEXT;
  }

  @Override
  public TupleNameContext getTupleNameContext() {
    return TUPLE_NAME_CONTEXT;
  }
}
