/*
 * Each getter returns its own private field, which only the matching setter changes; nothing is
 * checked or derived, so unset strings stay null, numbers zero and complete false.
 */
package jetbrains.mps.parser.runtime.base;

/**
 * Stand-in for the maker's parser runtime, which is not served: a SuggestItem filled by setters.
 */
public class SuggestItemImpl implements SuggestItem {
  private String option;
  private String description;
  private String prefix;
  private String suffix;
  private int completionStart;
  private int completionEnd;
  private int caretPosition;
  private boolean complete;
  private int matchingStart;
  private int matchingEnd;

  public String getOption() {
    return option;
  }

  public void setOption(String option) {
    this.option = option;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public int getCompletionStart() {
    return completionStart;
  }

  public void setCompletionStart(int completionStart) {
    this.completionStart = completionStart;
  }

  public int getCompletionEnd() {
    return completionEnd;
  }

  public void setCompletionEnd(int completionEnd) {
    this.completionEnd = completionEnd;
  }

  public int getCaretPosition() {
    return caretPosition;
  }

  public void setCaretPosition(int caretPosition) {
    this.caretPosition = caretPosition;
  }

  public boolean isComplete() {
    return complete;
  }

  public void setComplete(boolean complete) {
    this.complete = complete;
  }

  public int getMatchingStart() {
    return matchingStart;
  }

  public void setMatchingStart(int matchingStart) {
    this.matchingStart = matchingStart;
  }

  public int getMatchingEnd() {
    return matchingEnd;
  }

  public void setMatchingEnd(int matchingEnd) {
    this.matchingEnd = matchingEnd;
  }
}
