package jetbrains.mps.parser.runtime.context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's parser runtime, which is not served: the result of matching part of a
 * grammar at a word position, covering length words when accepted.
 */
public class Symbol {
  public int position;
  public int length;
  public boolean accepted;
  private final List<Symbol> parts = new ArrayList<Symbol>();

  public Symbol(int position, boolean accepted) {
    this.position = position;
    this.accepted = accepted;
  }

  /**
   * Records a part tried for this symbol; it changes neither length nor acceptance.
   */
  public void append(Symbol part) {
    parts.add(part);
  }
}
