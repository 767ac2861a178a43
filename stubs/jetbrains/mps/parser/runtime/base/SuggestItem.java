package jetbrains.mps.parser.runtime.base;

/**
 * Stand-in for the maker's parser runtime, which is not served: one completion suggestion. The
 * query's characters from completion start to end are replaced by prefix, option and suffix, and
 * the caret then goes to the caret position. Matching start and end mark the typed part of the
 * option.
 */
public interface SuggestItem {
  String getOption();

  String getDescription();

  String getPrefix();

  String getSuffix();

  int getCompletionStart();

  int getCompletionEnd();

  int getCaretPosition();

  boolean isComplete();

  int getMatchingStart();

  int getMatchingEnd();
}
