/*
 * An immutable completion suggestion holding the option text, its description and the offset where
 * matching begins. The setters are private, so the values are fixed at construction.
 */
package jetbrains.jetpass.dao.query.context;

public class NameOption {
  private String myOption;
  private String myDescription;
  /**
   * The offset within the option where the typed text matches; ConstQueryFieldValuePattern always
   * passes 0, meaning a prefix match.
   */
  private int myMatchingStart;

  public NameOption(String option, String description, int matchingStart) {
    setOption(option);
    setDescription(description);
    setMatchingStart(matchingStart);
  }

  public String getOption() {
    return myOption;
  }

  private void setOption(String value) {
    myOption = value;
  }

  public String getDescription() {
    return myDescription;
  }

  private void setDescription(String value) {
    myDescription = value;
  }

  public int getMatchingStart() {
    return myMatchingStart;
  }

  private void setMatchingStart(int value) {
    myMatchingStart = value;
  }
}
