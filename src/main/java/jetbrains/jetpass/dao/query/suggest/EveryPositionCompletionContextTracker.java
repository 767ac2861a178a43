/*
 * Records, for each offset of the query, every closed context whose region covers it; print then
 * dumps these for debugging. fill grows the per-offset table and adds the context at each offset
 * from start through finish. For every offset, print shows each context's typed prefix up to that
 * offset and the text the context would replace.
 */
package jetbrains.jetpass.dao.query.suggest;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import jetbrains.mps.internal.collections.runtime.ListSequence;

public class EveryPositionCompletionContextTracker extends CompletionContextTracker {
  // contexts covering each offset of the query
  private List<List<CompletionContext>> contexts = ListSequence.fromList(new ArrayList<List<CompletionContext>>());

  protected void fill(CompletionContext context) {
    ensure(context.getFinish());
    // Finish is included, so a caret sitting right at the end of a region still finds that
    // context.
    for (int i = context.getStart(); i <= context.getFinish(); i++) {
      // more than one context can be in the same region!
      ListSequence.fromList(ListSequence.fromList(contexts).getElement(i)).addElement(context);
    }
  }

  /**
   * Appends empty lists until index lastIndex exists; e.g. with 3 lists and lastIndex 5 it adds 3
   * more.
   */
  private void ensure(int lastIndex) {
    while (lastIndex > ListSequence.fromList(contexts).count() - 1) {
      ListSequence.fromList(contexts).addElement(ListSequence.fromList(new ArrayList<CompletionContext>()));
    }
  }

  public void print(PrintStream out, String query) {
    for (int i = 0; i < ListSequence.fromList(contexts).count(); i++) {
      out.println(i + ": ");
      for (CompletionContext context : ListSequence.fromList(ListSequence.fromList(contexts).getElement(i))) {
        out.println("  [" + context.getName() + "] with prefix [" + query.substring(context.getStart(), i) + "]" + " replace [" + query.substring(context.getStart(), context.getFinish()) + "]");
      }
    }
  }

}
