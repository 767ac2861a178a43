package jetbrains.jetpass.dao.query;

import java.util.ArrayList;
import java.util.List;

import jetbrains.jetpass.dao.query.context.QueryContext;
import jetbrains.jetpass.dao.query.parser.QueryParser;
import jetbrains.jetpass.dao.query.suggest.OnePositionCompletionContextTracker;
import jetbrains.mps.parser.runtime.base.SuggestItem;
import jetbrains.mps.parser.runtime.context.ASTNode;

/**
 * What the tests read off a query, as a caller of the parser reads it.
 */
public class Queries {
  /**
   * "style text" of each styled node that was accepted and lies inside its parent's accepted span.
   */
  public static List<String> styles(QueryContext context, String query) {
    List<String> styles = new ArrayList<String>();
    addStyles(new QueryParser(context).parseQuery(query), query, styles);
    return styles;
  }

  private static void addStyles(ASTNode node, String query, List<String> styles) {
    if (node.getStyle() != null) {
      styles.add(node.getStyle() + " " + query.substring(node.getStartOffset(), node.getEndOffset()));
    }
    for (ASTNode child : node.getChildren()) {
      if (child.accepted && child.position >= node.position && child.position + child.length <= node.position + node.length) {
        addStyles(child, query, styles);
      }
    }
  }

  public static List<SuggestItem> suggestItems(QueryContext context, String query, int caret) {
    OnePositionCompletionContextTracker tracker = new OnePositionCompletionContextTracker(caret);
    new QueryParser(context, tracker).parseQuery(query);
    List<SuggestItem> items = new ArrayList<SuggestItem>();
    tracker.getSuggestItems(query, caret).forEach(items::add);
    return items;
  }

  /**
   * "prefix|option|suffix" of each suggestion at the caret.
   */
  public static List<String> suggestions(QueryContext context, String query, int caret) {
    List<String> suggestions = new ArrayList<String>();
    for (SuggestItem item : suggestItems(context, query, caret)) {
      suggestions.add(item.getPrefix() + "|" + item.getOption() + "|" + item.getSuffix());
    }
    return suggestions;
  }
}
