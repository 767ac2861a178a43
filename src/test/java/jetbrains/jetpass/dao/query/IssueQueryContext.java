/*
 * Test QueryContext that the parser asks for field names, field values and tuples. One Names class
 * serves three roles: top-level field names, tuple names, and the fields of the created tuple. So
 * the same prefix matching and validity check apply at every level. Each tuple field the parser
 * reports is appended to addedFields, which tests read after a parse.
 */
package jetbrains.jetpass.dao.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.dao.query.context.AcceptAllQueryContext;
import jetbrains.jetpass.dao.query.context.FieldNameContext;
import jetbrains.jetpass.dao.query.context.NameContext;
import jetbrains.jetpass.dao.query.context.NameOption;
import jetbrains.jetpass.dao.query.context.QueryContext;
import jetbrains.jetpass.dao.query.context.TupleContext;
import jetbrains.jetpass.dao.query.context.TupleNameContext;
import jetbrains.jetpass.dao.query.executors.ConstQueryFieldValuePattern;

/**
 * The tests' QueryContext: fields state (values open and closed, the primary field), summary,
 * "my field" and "m}x", other names with no value context; the tuple created with the fields from
 * and to, whose addField calls are recorded as "name=value".
 */
public class IssueQueryContext implements QueryContext {
  /**
   * Shared by every Names instance of this context and never cleared, so each parse through the
   * same context keeps appending; tests that check it assert before parsing again.
   */
  public final List<String> addedFields = new ArrayList<String>();
  /**
   * Both patterns carry "state" as their description, which completion shows beside the option;
   * per the pattern test, matching ignores case, so "Open" is valid.
   */
  private final List<ConstQueryFieldValuePattern> states = Arrays.asList(new ConstQueryFieldValuePattern("open", "state"), new ConstQueryFieldValuePattern("closed", "state"));

  private class Names implements TupleContext, TupleNameContext {
    private final List<String> names;

    Names(String... names) {
      this.names = Arrays.asList(names);
    }

    public boolean isValid(String value) {
      return names.contains(value);
    }

    /**
     * Keeps list order and matches the prefix case-sensitively with startsWith; an empty prefix
     * returns every name.
     */
    public Iterable<NameOption> getNameOptions(String prefix) {
      List<NameOption> options = new ArrayList<NameOption>();
      for (String name : names) {
        if (name.startsWith(prefix)) {
          options.add(new NameOption(name, "name", 0));
        }
      }
      return options;
    }

    public NameContext getFieldValueContext(String field) {
      if (!"state".equals(field)) {
        // Outside state, a name missing from this list (for example "bogus" at top level, or "x"
        // inside created) gets null; a listed one gets the accept-all value context, so summary or
        // from accepts any value.
        return !names.contains(field) ? null : AcceptAllQueryContext.QUERY_CONTEXT.getFieldNameContext().getFieldValueContext(field);
      }
      // A value is valid when any state pattern matches it. Options come in list order, open
      // before closed, and each pattern filters them by the prefix itself.
      return new NameContext() {
        public boolean isValid(String value) {
          return states.stream().anyMatch(state -> state.matcher(value).matches());
        }

        public Iterable<NameOption> getNameOptions(String prefix) {
          List<NameOption> options = new ArrayList<NameOption>();
          states.forEach(state -> state.getSuggestedNameOptions(prefix).forEach(options::add));
          return options;
        }
      };
    }

    /**
     * Only created opens a tuple, with fields from and to; any other tuple name gives null.
     */
    public TupleContext getFieldNameContext(String tupleName) {
      return "created".equals(tupleName) ? new Names("from", "to") : null;
    }

    public void addField(String field, String value) {
      // Parsing "created(from: 1, to: 2)" leaves ["from=1", "to=2"] here, in query order.
      addedFields.add(field + "=" + value);
    }
  }

  public FieldNameContext getFieldNameContext() {
    // "m}x" holds a close brace, which completion must escape when it wraps the name in braces.
    return new Names("state", "summary", "my field", "m}x");
  }

  public TupleNameContext getTupleNameContext() {
    return new Names("created");
  }

  public Iterable<String> getPrimaryFields() {
    return Arrays.asList("state");
  }
}
