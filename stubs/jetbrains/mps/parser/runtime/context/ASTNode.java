package jetbrains.mps.parser.runtime.context;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jetbrains.mps.parser.runtime.lexer.Word;

/**
 * Stand-in for the maker's parser runtime, which is not served: a node of the parse tree, with its
 * kind, its children in order, each under a role that may be null, its highlighting style and the
 * characters of the query it covers.
 */
public class ASTNode extends Symbol {
  private final ASTType<?> type;
  private final List<ASTNode> children = new ArrayList<ASTNode>();
  private final List<String> roles = new ArrayList<String>();
  private String style;
  private int startOffset;
  private int endOffset;

  public ASTNode(ASTType<?> type) {
    super(0, false);
    this.type = type;
  }

  public void addChild(String role, ASTNode child) {
    roles.add(role);
    children.add(child);
  }

  public static List<ASTNode> getChildren(ASTNode node, String role) {
    List<ASTNode> result = new ArrayList<ASTNode>();
    for (int i = 0; i < node.children.size(); i++) {
      if (Objects.equals(role, node.roles.get(i))) {
        result.add(node.children.get(i));
      }
    }
    return result;
  }

  /**
   * Takes acceptance, position and length from the symbol, and the characters it covers from the
   * words.
   */
  public void setSymbol(List<Word> words, Symbol symbol) {
    accepted = symbol.accepted;
    position = symbol.position;
    length = symbol.length;
    startOffset = Word.getStartOffset(words, position);
    endOffset = Word.getStartOffset(words, position + length);
  }

  /**
   * A style class, or null for none.
   */
  public void setStyle(String styleClass) {
    style = styleClass;
  }

  public ASTType<?> getType() {
    return type;
  }

  public String getStyle() {
    return style;
  }

  public int getStartOffset() {
    return startOffset;
  }

  /**
   * Exclusive.
   */
  public int getEndOffset() {
    return endOffset;
  }

  public List<ASTNode> getChildren() {
    return children;
  }
}
