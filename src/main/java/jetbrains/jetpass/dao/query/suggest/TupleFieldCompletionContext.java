/*
 * Suggests the field names of one tuple, taken from its tuple context and filtered by the text
 * typed since the region start. Each name is followed by ": " with the caret placed after it, and
 * createItem adds braces when a name needs them. isSame is always false, so this context is never
 * merged away.
 */
package jetbrains.jetpass.dao.query.suggest;

import jetbrains.jetpass.dao.query.context.NameOption;
import jetbrains.jetpass.dao.query.context.TupleContext;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.parser.runtime.base.SuggestItem;

public class TupleFieldCompletionContext extends CompletionContext {
  private String tupleName;
  private TupleContext tupleContext;

  public TupleFieldCompletionContext(String tupleName, TupleContext tupleContext) {
    this.tupleName = tupleName;
    this.tupleContext = tupleContext;
  }

  public String getName() {
    return "Fields of tuple \"" + this.tupleName + "\"";
  }

  public boolean isSame(CompletionContext that) {
    // all tuple fields are unique
    return false;
  }

  public int getOrdinal() {
    return TUPLE_FIELD_ORDINAL;
  }

  public Iterable<SuggestItem> getSuggestItems(final String query, final int caret) {
    final String matchedText = getMatchedText(query, caret, false);
    return Sequence.fromIterable(tupleContext.getNameOptions(matchedText)).select(new ISelector<NameOption, SuggestItem>() {
      public SuggestItem select(NameOption it) {
        // Example: start 7, no leading space, name "size" gives a caret at 7 + 0 + 4 + 2 = 13,
        // just after ": ".
        return createItem(matchedText, it, ": ", 2);
      }
    });
  }
}
