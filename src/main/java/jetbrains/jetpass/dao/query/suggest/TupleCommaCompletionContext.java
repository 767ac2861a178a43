/*
 * Offers one "," item for adding another tuple field, with a space suffix. The caret offset of 1
 * puts the caret after that space. Any other comma context counts as a duplicate.
 */
package jetbrains.jetpass.dao.query.suggest;

import jetbrains.mps.parser.runtime.base.SuggestItem;

public class TupleCommaCompletionContext extends CompletionContext {
  public String getName() {
    return ",";
  }

  public boolean isSame(CompletionContext that) {
    return that instanceof TupleCommaCompletionContext;
  }

  public int getOrdinal() {
    return TUPLE_COMMA_ORDINAL;
  }

  public Iterable<SuggestItem> getSuggestItems(String query, int caret) {
    final String matchedText = getMatchedText(query, caret, false);
    return seq(createItem(",", " ", "add tuple field", matchedText, ",".length()));
  }
}
