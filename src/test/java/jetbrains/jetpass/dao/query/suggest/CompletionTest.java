/*
 * Checks what the one-position tracker suggests at a caret: the options, their order, and the text
 * put before and after each option. It also checks the span each option replaces, where the caret
 * lands after inserting, and when an item counts as complete. Each suggestion reads as
 * prefix|option|suffix.
 */
package jetbrains.jetpass.dao.query.suggest;

import static jetbrains.jetpass.dao.query.Queries.suggestItems;
import static jetbrains.jetpass.dao.query.Queries.suggestions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.dao.query.IssueQueryContext;
import jetbrains.jetpass.dao.query.context.AcceptAllQueryContext;
import jetbrains.jetpass.dao.query.context.QueryContext;
import jetbrains.mps.parser.runtime.base.SuggestItem;
import jetbrains.mps.parser.runtime.lexer.Word;

import org.junit.Test;

public class CompletionTest {
  /**
   * The accept-all context offers operators and item starts but no names or values; the issue
   * context adds fields, values and tuple fields.
   */
  private static final QueryContext ACCEPT_ALL = AcceptAllQueryContext.QUERY_CONTEXT;
  private final IssueQueryContext context = new IssueQueryContext();

  @Test
  public void suggestsItemsOperatorsFieldValuesAndTupleFieldsAtTheCaret() {
    // An empty query offers the three item starters; "(" and the phrase quote come with their
    // closing character as suffix.
    assertEquals(Arrays.asList("|not| ", "|(|)", "|\"|\""), suggestions(ACCEPT_ALL, "", 0));
    assertEquals(Arrays.asList(" |or| ", " |and| "), suggestions(ACCEPT_ALL, "a", 1));
    List<SuggestItem> operators = suggestItems(ACCEPT_ALL, "a", 1);
    assertEquals(1, operators.get(1).getCompletionStart());
    assertEquals(1, operators.get(1).getCompletionEnd());
    // The operator is inserted at offset 1 with nothing replaced; the caret lands after " and ",
    // so it is 1 + 5 = 6.
    assertEquals(6, operators.get(1).getCaretPosition());

    assertEquals(Arrays.asList(" |open|", " |closed|"), suggestions(context, "state: ", 7));
    List<SuggestItem> values = suggestItems(context, "state: ", 7);
    assertEquals(6, values.get(1).getCompletionStart());
    // A value replaces offsets 6 to 7, the space after the colon, which the prefix " " puts back.
    assertEquals(7, values.get(1).getCompletionEnd());

    // Typing "o" also offers "state: open", because state is the primary field and open starts
    // with "o".
    assertEquals(Arrays.asList("state: |open| ", " |or| ", " |and| "), suggestions(context, "o", 1));
    // Inside the open tuple, after a value, a comma is offered besides the operators.
    assertEquals(Arrays.asList(" |or| ", " |and| ", "|,| "), suggestions(context, "created(from: 1", 15));
    assertEquals(Arrays.asList(" |or| ", " |and| "), suggestions(context, "x(", 2));
    // An unknown tuple x or an unknown field bogus gets no value or field context, so only
    // operators remain.
    assertEquals(Arrays.asList(" |or| ", " |and| "), suggestions(context, "bogus: x", 8));
  }

  @Test
  public void contextsAreOrderedByStartThenOrdinal() {
    // The field-name context starts at offset 0 and the operator context starts after the word, so
    // names come first.
    assertEquals(Arrays.asList("|state|: ", "|summary|: ", " |or| ", " |and| "), suggestions(context, "s", 1));
    assertEquals(Arrays.asList(" |or| ", " |and| ", "|from|: ", "|to|: "), suggestions(context, "created(", 8));
  }

  @Test
  public void duplicateOperatorAndCommaContextsAreDropped() {
    List<Word> words = Word.lex("a");
    OnePositionCompletionContextTracker tracker = new OnePositionCompletionContextTracker(1);
    // The calls are fed straight to a tracker, without a parser, so that duplicate registrations
    // can be seen in the output.
    tracker.tupleComma(words, 1);
    tracker.binaryOp(words, 1);
    tracker.tupleComma(words, 1);
    tracker.binaryOp(words, 1);
    tracker.fieldValue(words, 1, "state", context.getFieldNameContext().getFieldValueContext("state"));
    tracker.fieldValue(words, 1, "state", context.getFieldNameContext().getFieldValueContext("state"));
    tracker.closeAll(words, 1);
    List<String> options = new ArrayList<String>();
    tracker.getSuggestItems("a", 1).forEach(item -> options.add(item.getOption()));
    // Repeated comma and operator contexts each yield their options once, while the two value
    // contexts each yield open and closed. The comma, registered first, is listed last.
    assertEquals(Arrays.asList("or", "and", "open", "closed", "open", "closed", ","), options);
  }

  @Test
  public void complexOptionsAreWrappedInBracesWithCloseBracesEscaped() {
    // Names that are not plain words are wrapped in braces, and a close brace inside them is
    // escaped: m}x becomes m\}x.
    assertEquals(Arrays.asList("{|my field|}: ", "{|m\\}x|}: ", " |or| ", " |and| "), suggestions(context, "m", 1));
    List<SuggestItem> names = suggestItems(context, "m", 1);
    // The caret lands after the closing ": ", so it is 12 for "{my field}: ".
    assertEquals("{my field}: ".length(), names.get(0).getCaretPosition());
    assertEquals("{m\\}x}: ".length(), names.get(1).getCaretPosition());
    // After "{o", open is offered as a plain option, without braces.
    assertEquals(Arrays.asList(" |open|", " |or| ", " |and| "), suggestions(context, "state: {o", 9));
  }

  @Test
  public void operatorsAndValuesWantALeadingSpaceAndTheFirstItemAndCommasDoNot() {
    // With no space after the colon, the value comes with a leading space.
    assertEquals(Arrays.asList(" |open|", " |closed|"), suggestions(context, "state:", 6));
    assertEquals(Arrays.asList(" |state|: ", " |summary|: ", " |or| ", " |and| "), suggestions(context, "a and s", 7));
    // After the comma, the tuple field "to" (fourth option) also gets a leading space.
    assertEquals(" |to|: ", suggestions(context, "created(from: 1,", 16).get(3));
  }

  @Test
  public void aPlainValueOrAPhraseIsReplacedUpToItsEndAndTheOperatorAfterItIsKept() {
    SuggestItem value = suggestItems(context, "state: o and x", 8).get(0);
    assertEquals("open", value.getOption());
    // Only the typed "o" is replaced, up to offset 8, so " and x" after it stays.
    assertEquals(8, value.getCompletionEnd());
    SuggestItem phrase = suggestItems(ACCEPT_ALL, "\"a b\" or x", 1).get(0);
    assertEquals("\"", phrase.getOption());
    // At caret 1 inside the phrase, the replacement runs to offset 5, the end of the closing
    // quote.
    assertEquals(5, phrase.getCompletionEnd());
  }

  @Test
  public void anItemIsCompleteWhenTheTypedTextIsTheWholeOption() {
    // "OPEN" counts as complete because the typed text matches the whole option regardless of
    // case; "op" does not.
    assertTrue(suggestItems(context, "state: OPEN", 11).get(0).isComplete());
    assertFalse(suggestItems(context, "state: op", 9).get(0).isComplete());
    SuggestItem or = suggestItems(context, "a or", 4).get(0);
    assertEquals("or", or.getOption());
    assertTrue(or.isComplete());
    // The typed "or" is a complete match of the operator; the matching end reported is 2, the
    // length of "or".
    assertEquals(2, or.getMatchingEnd());
  }
}
