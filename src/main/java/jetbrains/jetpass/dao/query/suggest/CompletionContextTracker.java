package jetbrains.jetpass.dao.query.suggest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jetbrains.jetpass.dao.query.context.NameContext;
import jetbrains.jetpass.dao.query.context.QueryContext;
import jetbrains.jetpass.dao.query.context.TupleContext;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.parser.runtime.lexer.Word;

/**
 * Helper class that keeps track of current open complete contexts
 * when walking down the syntax path
 * And populates all it's subclasses with closed contexts (contexts that cover regions
 * in query string)
 */
public abstract class CompletionContextTracker {
  // contexts opened since the last closeAll
  private Set<CompletionContext> currentContexts = SetSequence.fromSet(new HashSet<CompletionContext>());

  /**
   * To be called when it's time to suggest from the set of binary operators (AND/OR)
   */
  public BinaryOperatorCompletionContext binaryOp(List<Word> words, int position) {
    // Binary operators and field values always want a leading space. Tuple commas never do, and
    // items and tuple fields let the caller choose.
    return open(words, position, new BinaryOperatorCompletionContext(), true);
  }

  public FieldValueCompletionContext fieldValue(List<Word> words, int position, String fieldName, NameContext fieldValueContext) {
    return open(words, position, new FieldValueCompletionContext(fieldName, fieldValueContext), true);
  }

  public ItemCompletionContext item(List<Word> words, int position, QueryContext queryContext, boolean suggestNot, boolean wantsLeadingSpace) {
    return open(words, position, new ItemCompletionContext(queryContext, suggestNot), wantsLeadingSpace);
  }

  public TupleCommaCompletionContext tupleComma(List<Word> words, int position) {
    return open(words, position, new TupleCommaCompletionContext(), false);
  }

  public TupleFieldCompletionContext tupleFields(List<Word> words, int position, String tupleName, TupleContext tupleContext, boolean wantsLeadingSpace) {
    return open(words, position, new TupleFieldCompletionContext(tupleName, tupleContext), wantsLeadingSpace);
  }

  /**
   * To be called when a new context is created
   * @param words query word list (as produced by a lexer)
   * @param position a position of the last known grammar component
   * @param context a context to be filled and closed
   * @param wantsSpace if true - marks context as "wanting space" - so context generating method wants an extra space before inserted text
   */
  private <C extends CompletionContext> C open(List<Word> words, int position, C context, boolean wantsSpace) {
    // Only the start is known here; the finish is set later by closeAll.
    context.setStart(Word.getStartOffset(words, position));
    context.setWantsLeadingSpace(wantsSpace);
    // No equals or hashCode is overridden, so the set holds distinct instances, and its iteration
    // order is unspecified.
    SetSequence.fromSet(currentContexts).addElement(context);
    return context;
  }

  /**
   * To be called when end of syntax is reached and all "still open contexts" are closed
   * and filled with values
   * @param words query word list (as produced by a lexer)
   * @param position indicates ENDING position of the context to be closed - a position of first component after the context
   */
  public void closeAll(List<Word> words, int position) {
    // Every open context gets the same finish: the start offset of the word at position.
    for(CompletionContext context : SetSequence.fromSet(currentContexts)) {
      context.setFinish(Word.getStartOffset(words, position));
      fill(context);
    }
    // Cleared so the next closeAll handles only contexts opened after this one.
    SetSequence.fromSet(currentContexts).clear();
  }

  /**
   * An Abstract method to be implemented by subclasses
   * to get notified when context is closed (usually filled with values)
   */
  protected abstract void fill(CompletionContext closedContext);
}
