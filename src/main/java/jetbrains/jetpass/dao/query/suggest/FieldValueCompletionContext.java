/*
 * Suggests values for one named field, taken from that field's value context and filtered by the
 * text typed since the region start, with one leading "{" ignored. Each value becomes an item with
 * no extra prefix or suffix and the caret right after it. createItem adds braces where a value
 * needs them. isSame is always false, so this context is never dropped as a duplicate.
 */
package jetbrains.jetpass.dao.query.suggest;

import java.util.Collections;

import jetbrains.jetpass.dao.query.context.NameContext;
import jetbrains.jetpass.dao.query.context.NameOption;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.parser.runtime.base.SuggestItem;

public class FieldValueCompletionContext extends CompletionContext {
  private String fieldName;
  private NameContext fieldValueContext;

  public FieldValueCompletionContext(String fieldName, NameContext fieldValueContext) {
    this.fieldName = fieldName;
    this.fieldValueContext = fieldValueContext;
  }

  public String getName() {
    return "Values for field \"" + this.fieldName + "\"";
  }

  public boolean isSame(CompletionContext that) {
    // all field values are unique
    return false;
  }

  public int getOrdinal() {
    return FIELD_VALUE_ORDINAL;
  }

  public Iterable<SuggestItem> getSuggestItems(final String query, final int caret) {
    // Passing true drops an opening brace, so "{ab" is matched against the value options as "ab".
    final String matchedText = getMatchedText(query, caret, true);
    if (fieldValueContext == null) {
      // A field may have no value context (ItemCompletionContext skips such fields); it offers no
      // values.
      return Sequence.fromIterable(Collections.<SuggestItem>emptyList());
    }
    return Sequence.fromIterable(fieldValueContext.getNameOptions(matchedText)).select(new ISelector<NameOption, SuggestItem>() {
      public SuggestItem select(NameOption it) {
        return createItem(matchedText, it, "", 0);
      }
    });
  }
}
