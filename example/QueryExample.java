import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.dao.query.context.*;
import jetbrains.jetpass.dao.query.executors.ConstQueryFieldValuePattern;
import jetbrains.jetpass.dao.query.parser.QueryParser;
import jetbrains.jetpass.dao.query.suggest.OnePositionCompletionContextTracker;
import jetbrains.mps.parser.runtime.base.SuggestItem;
import jetbrains.mps.parser.runtime.context.ASTNode;

/**
 * What a caller writes: a small QueryContext of issue fields, then the highlighted pieces of a
 * query and the suggestions at a caret. Arguments: the query and the caret offset.
 */
public class QueryExample implements QueryContext {
  private static final NameContext ANY_VALUE = AcceptAllQueryContext.QUERY_CONTEXT.getFieldNameContext().getFieldValueContext("");
  private static final List<ConstQueryFieldValuePattern> STATES = Arrays.asList(new ConstQueryFieldValuePattern("open", "state"), new ConstQueryFieldValuePattern("closed", "state"));

  /** Names from a fixed list; the state field takes the STATES values, other fields any value. */
  private static class Names implements TupleContext, TupleNameContext {
    private final List<String> names;

    Names(String... names) {
      this.names = Arrays.asList(names);
    }

    public boolean isValid(String value) {
      return names.contains(value);
    }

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
      return !"state".equals(field) ? ANY_VALUE : new NameContext() {
        public boolean isValid(String value) {
          return STATES.stream().anyMatch(state -> state.matcher(value).matches());
        }

        public Iterable<NameOption> getNameOptions(String prefix) {
          List<NameOption> options = new ArrayList<NameOption>();
          STATES.forEach(state -> state.getSuggestedNameOptions(prefix).forEach(options::add));
          return options;
        }
      };
    }

    public TupleContext getFieldNameContext(String tupleName) {
      return "created".equals(tupleName) ? new Names("from", "to") : null;
    }

    public void addField(String field, String value) {
      // a caller would keep the tuple's fields here for the executor
    }
  }

  public FieldNameContext getFieldNameContext() {
    return new Names("state", "summary", "my field");
  }

  public TupleNameContext getTupleNameContext() {
    return new Names("created");
  }

  public Iterable<String> getPrimaryFields() {
    return Arrays.asList("state");
  }

  /** Prints the styled nodes that were accepted and lie inside their parent's accepted span. */
  private static void printStyles(ASTNode node, String query) {
    if (node.getStyle() != null) {
      System.out.println(node.getStyle() + ": " + query.substring(node.getStartOffset(), node.getEndOffset()));
    }
    for (ASTNode child : node.getChildren()) {
      if (child.accepted && child.position >= node.position && child.position + child.length <= node.position + node.length) {
        printStyles(child, query);
      }
    }
  }

  public static void main(String[] args) {
    String query = args[0];
    int caret = Integer.parseInt(args[1]);
    // The tracker keeps the completion contexts that cover the caret while the parser runs.
    OnePositionCompletionContextTracker tracker = new OnePositionCompletionContextTracker(caret);
    printStyles(new QueryParser(new QueryExample(), tracker).parseQuery(query), query);
    for (SuggestItem item : tracker.getSuggestItems(query, caret)) {
      System.out.println("suggest [" + item.getPrefix() + "|" + item.getOption() + "|" + item.getSuffix() + "] " + item.getDescription() + ", replaces " + item.getCompletionStart() + ".." + item.getCompletionEnd());
    }
  }
}
