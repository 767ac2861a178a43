/*
 * Matches a field value against one fixed string, ignoring case, and offers that string as its
 * only completion.
 */
package jetbrains.jetpass.dao.query.executors;

import java.util.Collections;

import jetbrains.jetpass.dao.query.context.NameOption;
import jetbrains.mps.internal.collections.runtime.Sequence;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class ConstQueryFieldValuePattern implements QueryFieldValuePattern<String> {
  @NotNull
  private final String constValue;
  @NotNull
  private final String description;

  /**
   * Uses the description "field value" for the suggested option.
   */
  public ConstQueryFieldValuePattern(@NotNull String constValue) {
    this(constValue, "field value");
  }

  public ConstQueryFieldValuePattern(@NotNull String constValue, String description) {
    // The explicit check rejects a null constant with an IllegalArgumentException naming the
    // parameter; the description is not checked.
    if (constValue == null) {
      throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "constValue", "jetbrains/jetpass/dao/query/executors/ConstQueryFieldValuePattern", "<init>"));
    }
    this.constValue = constValue;
    this.description = description;
  }

  @Override
  public String getPlaceholder() {
    return this.constValue;
  }

  @Override
  public QueryFieldValueMatcher<String> matcher(String value) {
    // Matches when the input equals the constant, ignoring case, and the matcher keeps the raw
    // input rather than the constant. For example, constant "Open" with input "open" matches and
    // carries "open".
    return new QueryFieldValueMatcher<String>(this.constValue.equalsIgnoreCase(value), value);
  }

  @Override
  public Iterable<NameOption> getSuggestedNameOptions(String matchedText) {
    Iterable<NameOption> nameOptions;
    // A case-insensitive prefix of the constant yields one option at offset 0, so "op" for "Open"
    // suggests "Open" while "x" yields none. Empty text matches every constant, and null text
    // yields none.
    if (StringUtils.startsWithIgnoreCase(this.constValue, matchedText)) {
      nameOptions = Sequence.<NameOption>singleton(new NameOption(this.constValue, this.description, 0));
    } else {
      nameOptions = Sequence.<NameOption>fromIterable(Collections.<NameOption>emptyList());
    }
    return nameOptions;
  }
}
