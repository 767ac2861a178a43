package jetbrains.mps.parser.runtime.lexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's parser runtime, which is not served: one word of a query, and the lexer
 * that splits a query into words.
 */
public class Word {
  /**
   * SPACE is a run of whitespace, PUNCTUATION one character that is neither whitespace nor a letter
   * or digit, and WORD a run of letters and digits.
   */
  public enum Type {
    SPACE, PUNCTUATION, WORD
  }

  private final String word;
  private final Type type;
  private final int offset;

  public Word(String word, Type type, int offset) {
    this.word = word;
    this.type = type;
    this.offset = offset;
  }

  public String getWord() {
    return word;
  }

  public Type getType() {
    return type;
  }

  /**
   * Where the word starts in the query.
   */
  public int getOffset() {
    return offset;
  }

  public static List<Word> lex(String query) {
    List<Word> words = new ArrayList<Word>();
    int start = 0;
    while (start < query.length()) {
      Type type = typeOf(query.charAt(start));
      int end = start + 1;
      while (type != Type.PUNCTUATION && end < query.length() && typeOf(query.charAt(end)) == type) {
        end++;
      }
      words.add(new Word(query.substring(start, end), type, start));
      start = end;
    }
    return words;
  }

  private static Type typeOf(char c) {
    if (Character.isWhitespace(c)) {
      return Type.SPACE;
    }
    return Character.isLetterOrDigit(c) ? Type.WORD : Type.PUNCTUATION;
  }

  /**
   * The text of the words from `from` to `to`, both inclusive, as written.
   */
  public static String toString(List<Word> words, int from, int to) {
    StringBuilder builder = new StringBuilder();
    for (int i = from; i <= to; i++) {
      builder.append(words.get(i).getWord());
    }
    return builder.toString();
  }

  /**
   * Where the word at position starts; past the last word, where the query ends.
   */
  public static int getStartOffset(List<Word> words, int position) {
    if (position < words.size()) {
      return words.get(position).getOffset();
    }
    if (words.isEmpty()) {
      return 0;
    }
    Word last = words.get(words.size() - 1);
    return last.getOffset() + last.getWord().length();
  }
}
