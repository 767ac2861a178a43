/*
 * Offers the "or" and "and" operators as completions, each kept only when it starts, ignoring
 * case, with the text typed between the region start and the caret, so typing "a" yields only
 * "and". Any other binary operator context counts as a duplicate.
 */
package jetbrains.jetpass.dao.query.suggest;

import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.parser.runtime.base.SuggestItem;

/**
 * Completion context for binary operators (AND, OR)
 */
public class BinaryOperatorCompletionContext extends CompletionContext {
  public BinaryOperatorCompletionContext() {
  }

  public String getName() {
    return "and or";
  }

  public boolean isSame(CompletionContext that) {
    return that instanceof BinaryOperatorCompletionContext;
  }

  public int getOrdinal() {
    return BINARY_OP_ORDINAL;
  }

  public Iterable<SuggestItem> getSuggestItems(final String query, final int caret) {
    final String matchedText = getMatchedText(query, caret, false);
    // Each operator gets a space suffix and caret offset 1, which puts the caret just after that
    // space.
    return Sequence.fromIterable(seq(createItem("or", " ", "or binary operator", matchedText, 1))).concat(Sequence.fromIterable(seq(createItem("and", " ", "and binary operator", matchedText, 1))));
  }
}
