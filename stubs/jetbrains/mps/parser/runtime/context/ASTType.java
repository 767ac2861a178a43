package jetbrains.mps.parser.runtime.context;

/**
 * Stand-in for the maker's parser runtime, which is not served: a named kind of node.
 */
public class ASTType<T extends ASTNode> {
  private final String name;

  public ASTType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
