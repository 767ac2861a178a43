package jetbrains.mps.parser.runtime.base;

import java.util.List;

import jetbrains.mps.parser.runtime.context.ASTNode;
import jetbrains.mps.parser.runtime.context.Symbol;
import jetbrains.mps.parser.runtime.lexer.Word;

/**
 * Stand-in for the maker's parser runtime, which is not served: the base of a generated parser. It
 * lexes the query and makes the symbols that the generated rules combine, each at a word position.
 */
public abstract class BaseParser {
  public abstract ASTNode start(List<Word> words, int position, int caret);

  public ASTNode parse(String query) {
    return start(Word.lex(query), 0, query.length());
  }

  protected Symbol createAlternationSymbol(int position) {
    return new Symbol(position, false);
  }

  protected Symbol createConcatenationSymbol(int position) {
    return new Symbol(position, false);
  }

  protected Symbol createCustomSymbol(int position) {
    return new Symbol(position, true);
  }

  protected Symbol createTransitiveSymbol(int position) {
    return new Symbol(position, true);
  }

  protected Symbol createOptionalSymbol(int position, Symbol inner) {
    Symbol symbol = new Symbol(position, true);
    symbol.append(inner);
    if (inner.accepted) {
      symbol.length = inner.length;
    }
    return symbol;
  }

  protected Symbol createEofSymbol(List<Word> words, int position) {
    return new Symbol(position, position == words.size());
  }

  /**
   * Accepts the word at position when its text equals text, ignoring case; the text " " accepts
   * any run of whitespace. Matching needs neither the caret nor the last two arguments.
   */
  protected Symbol createTerminalSymbol(List<Word> words, int position, String text, int caret, String description, boolean hidden) {
    Symbol symbol = new Symbol(position, false);
    if (position < words.size()) {
      Word word = words.get(position);
      symbol.accepted = " ".equals(text) ? word.getType() == Word.Type.SPACE : word.getWord().equalsIgnoreCase(text);
      symbol.length = symbol.accepted ? 1 : 0;
    }
    return symbol;
  }

  /**
   * Tells that a rule starts; the stand-in has nobody to tell.
   */
  protected void fireNonTerminalEnter(String rule) {
  }

  /**
   * Tells that a rule ended; the stand-in has nobody to tell.
   */
  protected void fireNonTerminalExit(String rule, boolean accepted, List<Word> words, int position, int length) {
  }
}
