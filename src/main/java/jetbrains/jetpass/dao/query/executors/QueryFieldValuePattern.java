/*
 * Describes the accepted values of a field: placeholder text, a matcher for input, and completion
 * options for partly typed text.
 */
package jetbrains.jetpass.dao.query.executors;

import jetbrains.jetpass.dao.query.context.NameOption;

public interface QueryFieldValuePattern<T> {
  String getPlaceholder();

  QueryFieldValueMatcher<T> matcher(String value);

  Iterable<NameOption> getSuggestedNameOptions(final String matchedText);
}
