/*
 * A field-name context for one tuple that also collects field/value pairs through addField.
 */
package jetbrains.jetpass.dao.query.context;

public interface TupleContext extends FieldNameContext {
  /**
   * A no-op tuple context that accepts every value and stores nothing. Unlike
   * AcceptAllQueryContext, its getNameOptions returns null rather than an empty sequence, both
   * here and in each value context it creates.
   */
  TupleContext DUMMY = new TupleContext() {
    @Override
    public boolean isValid(String value) {
      return true;
    }

    @Override
    public Iterable<NameOption> getNameOptions(String prefix) {
      return null;
    }

    @Override
    public NameContext getFieldValueContext(String field) {
      return new NameContext() {
        @Override
        public boolean isValid(String value) {
          return true;
        }

        @Override
        public Iterable<NameOption> getNameOptions(String prefix) {
          return null;
        }
      };
    }

    @Override
    public void addField(String field, String value) {
    }
  };

  void addField(String field, String value);
}
