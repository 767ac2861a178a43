package jetbrains.jetpass.dao.query;

import java.util.ArrayList;
import java.util.List;

import jetbrains.jetpass.dao.query.context.QueryContext;
import jetbrains.jetpass.dao.query.parser.QueryParser;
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
}
