/*
 * Builds the suggestions for the start of a query item. These are parentheses, a phrase quote,
 * field names, tuple names, the values of each primary field and, when asked, a leading "not". All
 * are matched against the text typed from the region start to the caret. The literal items are
 * dropped when they don't start with that text, while name options come already filtered from the
 * query context.
 */
package jetbrains.jetpass.dao.query.suggest;

import jetbrains.jetpass.dao.query.context.NameContext;
import jetbrains.jetpass.dao.query.context.NameOption;
import jetbrains.jetpass.dao.query.context.QueryContext;
import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.parser.runtime.base.SuggestItem;

/**
 * Completion context for a query item
 * Allows completion from the list of item names
 */
public class ItemCompletionContext extends CompletionContext {
  private QueryContext queryContext;
  private boolean suggestNot;

  public ItemCompletionContext(QueryContext queryContext, boolean suggestNot) {
    this.queryContext = queryContext;
    this.suggestNot = suggestNot;
  }

  public String getName() {
    return "not FieldNames TupleNames () \"\"";
  }

  public boolean isSame(CompletionContext that) {
    // all items are unique
    return false;
  }

  public int getOrdinal() {
    return ITEM_ORDINAL;
  }

  public Iterable<SuggestItem> getSuggestItems(final String query, final int caret) {
    final String matchedText = getMatchedText(query, caret, false);
    // "(" with ")" and caret offset 0 leaves the caret between the pair, and the quote works the
    // same way. Field names get ": " with the caret after it (offset 2). Tuple names get "()" with
    // the caret between the parentheses (offset 1).
    Iterable<SuggestItem> suggestItems = Sequence.fromIterable(seq(createItem("(", ")", "parentheses", matchedText, 0))).
        concat(Sequence.fromIterable(seq(createItem("\"", "\"", "phrase search", matchedText, 0)))).
        concat(Sequence.fromIterable(queryContext.getFieldNameContext().getNameOptions(matchedText)).select(new ISelector<NameOption, SuggestItem>() {
          public SuggestItem select(NameOption it) {
            return createItem(matchedText, it, ": ", 2);
          }
        })).
        concat(Sequence.fromIterable(queryContext.getTupleNameContext().getNameOptions(matchedText)).select(new ISelector<NameOption, SuggestItem>() {
          public SuggestItem select(NameOption it) {
            return createItem(matchedText, it, "()", 1);
          }
        }));
    // Primary field values can be picked without typing the field: choosing value v of primary
    // field f inserts "f: v " with the caret after the final space. Fields with no value context
    // are skipped.
    for (final String primaryField : Sequence.fromIterable(queryContext.getPrimaryFields())) {
      NameContext fieldValueContext = queryContext.getFieldNameContext().getFieldValueContext(primaryField);
      if (fieldValueContext != null) {
        suggestItems = Sequence.fromIterable(suggestItems).concat(Sequence.fromIterable(fieldValueContext.getNameOptions(matchedText)).select(new ISelector<NameOption, SuggestItem>() {
          public SuggestItem select(NameOption it) {
            return createItem(matchedText, it, primaryField + ": ", " ", 1);
          }
        }));
      }
    }
    if (suggestNot) {
      // "not" is prepended, so it is listed before every other item.
      suggestItems = Sequence.fromIterable(seq(createItem("not", " ", "negate operator", matchedText, 1))).concat(Sequence.fromIterable(suggestItems));
    }
    return suggestItems;
  }
}
