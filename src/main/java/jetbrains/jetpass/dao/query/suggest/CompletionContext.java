/*
 * Describes a replaceable region [start, finish) of a query and turns the text typed in it into
 * suggestion items. Subclasses supply the name, ordinal and duplicate check, and they build items
 * through the createItem overloads. Those overloads read the start, finish and leading-space flag,
 * which the tracker must set before any suggestions are asked for; getMatchedText also needs start
 * to be no greater than the caret. Every item replaces the whole region, and its caret position is
 * counted from start over prefix, option and an offset into the suffix.
 */
package jetbrains.jetpass.dao.query.suggest;

import java.util.Collections;

import jetbrains.jetpass.dao.query.context.NameOption;
import jetbrains.jetpass.dao.query.parser.QueryConsts;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.parser.runtime.base.SuggestItem;
import jetbrains.mps.parser.runtime.base.SuggestItemImpl;

/**
 * An object representing region in query string (which is identified
 * by [myStart .. myFinish)
 * that can be completely replaced by potentially complex string
 */
public abstract class CompletionContext {
  // ordinal of binary operator (AND/OR)
  public static final int BINARY_OP_ORDINAL = 1;
  // ordinal of unary operator (NOT)
  public static final int UNARY_OP_ORDINAL = 2;
  // ordinal of an item
  public static final int ITEM_ORDINAL = 3;
  // ordinal of a field value
  public static final int FIELD_VALUE_ORDINAL = 4;
  // ordinal of a word processed by TupleCommaCompletionContext
  public static final int TUPLE_COMMA_ORDINAL = 5;
  // ordinal of a word processed by TupleFieldCompletionContext
  public static final int TUPLE_FIELD_ORDINAL = 6;

  // start and finish offsets
  private int myStart;
  private int myFinish;
  /**
   * When true, both createItem overloads put one space before the prefix, which also moves the
   * computed caret one position right.
   */
  private boolean myWantsLeadingSpace;

  /**
   * Name of context (used for debugging)
   */

  public abstract String getName();

  /**
   * Check if provided context duplicates this one
   */
  public abstract boolean isSame(CompletionContext that);

  /**
   * Ordinal used to order contexts that start at the same offset
   */
  public abstract int getOrdinal();

  public abstract Iterable<SuggestItem> getSuggestItems(String query, int caret);

  /**
   * Turns a possibly null result of the first createItem overload into a zero- or one-element
   * sequence, so callers can concat without null checks.
   */
  protected Iterable<SuggestItem> seq(SuggestItem item) {
    if(item != null) {
      return Sequence.singleton(item);
    } else {
      return Sequence.fromIterable(Collections.<SuggestItem>emptyList());
    }
  }

  /**
   * Returns null when the option does not start with the matched text, ignoring case, e.g. option
   * "and" with text "o". Caret example: start 10, leading space, option "or", offset 1 gives 10 +
   * 1 + 2 + 1 = 14, just past a one-space suffix. The item is complete when the typed text equals
   * the option ignoring case.
   */
  protected SuggestItemImpl createItem(String option, String suffix, String description, String matchedText, int caretPositionInSuffix) {
    SuggestItemImpl item = null;
    if(option.toLowerCase().startsWith(matchedText.toLowerCase())) {
      final String prefix = getWantsLeadingSpace() ? " " : "";
      item = new SuggestItemImpl();
      item.setOption(option);
      item.setCompletionStart(getStart());
      item.setCompletionEnd(getFinish());
      item.setCaretPosition(getStart() + prefix.length() + option.length() + caretPositionInSuffix);
      item.setComplete(option.equalsIgnoreCase(matchedText));
      item.setDescription(description);
      item.setMatchingStart(0);
      item.setMatchingEnd(matchedText.length());
      item.setPrefix(prefix);
      item.setSuffix(suffix);
    }
    return item;
  }

  /**
   * Takes the query from start up to the caret and strips leading spaces, tabs and line breaks.
   * When asked, it also drops one leading "{", so a braced value typed as "{my v" matches as "my
   * v". substring throws if the caret is before start or past the end of the query.
   */
  protected String getMatchedText(String query, int caret, boolean trimLeadingOpenBrace) {
    String matchedText = StringUtils.stripStart(query.substring(getStart(), caret), " \n\r\t");
    if (trimLeadingOpenBrace && org.apache.commons.lang.StringUtils.startsWith(matchedText, "{")) {
      matchedText = matchedText.substring("{".length());
    }
    return matchedText;
  }

  protected SuggestItemImpl createItem(String matchedText, NameOption nameOption, String suffix, int caretPositionInSuffix) {
    return createItem(matchedText, nameOption, "", suffix, caretPositionInSuffix);
  }

  /**
   * Unlike the other overload, this one never returns null and does no filtering of its own; the
   * name options arrive already matched. An option that needs braces gets "{" added to its prefix
   * and "}" put before its suffix, and the caret offset grows by one. Example: option "my field",
   * suffix ": ", offset 2, start 0, no leading space gives prefix "{", suffix "}: ", offset 3 and
   * caret 0 + 1 + 8 + 3 = 12.
   */
  protected SuggestItemImpl createItem(String matchedText, NameOption nameOption, String prefix, String suffix, int caretPositionInSuffix) {
    String option = nameOption.getOption();
    SuggestItemImpl item = new SuggestItemImpl();
    prefix = (getWantsLeadingSpace() ? " " : "") + prefix;
    if(isComplex(option)) {
      prefix = prefix + "{";
      suffix = "}" + suffix;
      caretPositionInSuffix += "}".length();
      option = complexEscape(option);
    }
    item.setOption(option);
    item.setCompletionStart(getStart());
    item.setCompletionEnd(getFinish());
    item.setCaretPosition(getStart() + prefix.length() + option.length() + caretPositionInSuffix);
    item.setComplete(option.equalsIgnoreCase(matchedText));
    item.setDescription(nameOption.getDescription());
    item.setMatchingStart(nameOption.getMatchingStart());
    item.setMatchingEnd(nameOption.getMatchingStart() + matchedText.length());
    item.setPrefix(prefix);
    item.setSuffix(suffix);
    return item;
  }

  /**
   * An option needs braces if it contains a space or any string listed in
   * QueryConsts.COMPLEX_CHARS.
   */
  private boolean isComplex(String option) {
    if(org.apache.commons.lang.StringUtils.contains(option, ' ')) {
      return true;
    }
    for(String ch : SetSequence.fromSet(QueryConsts.COMPLEX_CHARS)) {
      if(org.apache.commons.lang.StringUtils.contains(option, ch)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Turns each "}" into a backslash followed by "}"; in the replacement string "\\\\" stands for
   * one literal backslash.
   */
  private String complexEscape(String option) {
    return option.replaceAll("[}]", "\\\\}");
  }

  public int getStart() {
    return myStart;
  }

  public void setStart(int value) {
    myStart = value;
  }

  public int getFinish() {
    return myFinish;
  }

  public void setFinish(int value) {
    myFinish = value;
  }

  public boolean getWantsLeadingSpace() {
    return myWantsLeadingSpace;
  }

  public void setWantsLeadingSpace(boolean value) {
    myWantsLeadingSpace = value;
  }
}
