/*
 * Collects only the closed contexts whose region contains one fixed caret, then merges their
 * suggestions. fill keeps a context when start <= caret <= finish. getSuggestItems drops any
 * context that an earlier kept one reports as the same. The binary operator and tuple comma
 * contexts do this for others of their kind, while the rest never do. It then orders the kept
 * contexts by start and ordinal and concatenates each one's items.
 */
package jetbrains.jetpass.dao.query.suggest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.IWhereFilter;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.parser.runtime.base.SuggestItem;

public class OnePositionCompletionContextTracker extends CompletionContextTracker {
  // contexts that cover the caret position
  private List<CompletionContext> contexts = ListSequence.fromList(new ArrayList<CompletionContext>());
  private int caret;

  public OnePositionCompletionContextTracker(int caret) {
    this.caret = caret;
  }

  protected void fill(CompletionContext context) {
    if (context.getStart() <= this.caret && this.caret <= context.getFinish()) {
      ListSequence.fromList(contexts).addElement(context);
    }
  }

  public Iterable<SuggestItem> getSuggestItems(final String query, final int caret) {
    // skip contexts that duplicate an already added one
    List<CompletionContext> filteredContexts = ListSequence.fromList(new ArrayList<CompletionContext>(ListSequence.fromList(contexts).count()));
    for (final CompletionContext context : ListSequence.fromList(contexts)) {
      if (ListSequence.fromList(filteredContexts).all(new IWhereFilter<CompletionContext>() {
        public boolean accept(CompletionContext it) {
          return !(it.isSame(context));
        }
      })) {
        ListSequence.fromList(filteredContexts).addElement(context);
      }
    }
    Iterable<SuggestItem> suggestItems = Sequence.fromIterable(Collections.<SuggestItem>emptyList());
    for (CompletionContext context : ListSequence.fromList(filteredContexts).sort(new ISelector<CompletionContext, Comparable<?>>() {
      public Comparable<?> select(CompletionContext it) {
        // Earlier start sorts first, and ties are broken by ordinal; e.g. start 4 with ordinal 3
        // gives 4003, which comes before start 5 with ordinal 1 at 5001. This holds while ordinals
        // stay below 1000.
        return it.getStart() * 1000 + it.getOrdinal();
      }
    }, true)) {
      suggestItems = Sequence.fromIterable(suggestItems).concat(Sequence.fromIterable(context.getSuggestItems(query, caret)));
    }
    return suggestItems;
  }
}
