/*
 * Walks the trees the query parser builds to check grammar shape, precedence, escaping, error
 * recovery and highlighting. A tree keeps rejected attempts beside accepted nodes, so the helpers
 * follow only accepted children of a role and require exactly one where a single node is expected.
 * Leftover input ends up in a garbage node among the root's unnamed children.
 */
package jetbrains.jetpass.dao.query.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jetbrains.jetpass.dao.query.IssueQueryContext;
import jetbrains.jetpass.dao.query.Queries;
import jetbrains.jetpass.dao.query.context.AcceptAllQueryContext;
import jetbrains.jetpass.dao.query.parser.QueryParser.FieldASTNode;
import jetbrains.jetpass.dao.query.parser.QueryParser.FieldNameASTNode;
import jetbrains.jetpass.dao.query.parser.QueryParser.FieldValueASTNode;
import jetbrains.jetpass.dao.query.parser.QueryParser.GARBAGEASTNode;
import jetbrains.jetpass.dao.query.parser.QueryParser.PhraseASTNode;
import jetbrains.jetpass.dao.query.parser.QueryParser.TextASTNode;
import jetbrains.mps.parser.runtime.context.ASTNode;

import org.junit.Test;

public class QueryParserTest {
  private static ASTNode parse(String query) {
    // Uses the accept-all context, so no name or value is rejected, and fails with the query as
    // the message if the root is not accepted.
    ASTNode start = new QueryParser(AcceptAllQueryContext.QUERY_CONTEXT).parseQuery(query);
    assertTrue(query, start.accepted);
    return start;
  }

  /**
   * The accepted children of a role; rejected attempts stay beside them in the tree.
   */
  private static List<ASTNode> accepted(ASTNode node, String role) {
    List<ASTNode> accepted = new ArrayList<ASTNode>();
    // The role null, as used by garbage, selects the unnamed children.
    for (ASTNode child : ASTNode.getChildren(node, role)) {
      if (child.accepted) {
        accepted.add(child);
      }
    }
    return accepted;
  }

  private static ASTNode child(ASTNode node, String role) {
    List<ASTNode> accepted = accepted(node, role);
    // Fails, naming the role, unless exactly one accepted child has that role.
    assertEquals(role, 1, accepted.size());
    return accepted.get(0);
  }

  private static String garbage(ASTNode start) {
    List<ASTNode> unnamed = accepted(start, null);
    // The last accepted unnamed child of the root holds the text that could not be parsed; ""
    // means the whole query was consumed.
    return ((GARBAGEASTNode) unnamed.get(unnamed.size() - 1)).value;
  }

  private static String text(ASTNode andExpression) {
    // Follows andExpression, then head, then text, to the first plain-text run of an
    // and-expression.
    return ((TextASTNode) child(child(andExpression, "head"), "text")).value;
  }

  private static FieldASTNode field(ASTNode item) {
    return (FieldASTNode) child(item, "field");
  }

  private static String name(FieldASTNode field) {
    return ((FieldNameASTNode) child(field, "name")).value;
  }

  private static FieldValueASTNode value(FieldASTNode field) {
    return (FieldValueASTNode) child(field, "value");
  }

  @Test
  public void parsesFieldsOperatorsPhrasesAndParens() {
    // Expected tree: or.head is an and-expression whose head item is the field state: open and
    // whose tail is not with a phrase item; or.tail.head is a paren wrapping a new or whose head
    // text is "a b".
    String query = "state: open and not \"fix me\" or (a b)";
    ASTNode start = parse(query);
    ASTNode or = child(start, "or");
    // The or node ends at the query's length, so the whole input falls inside it.
    assertEquals(query.length(), or.getEndOffset());
    assertEquals("", garbage(start));

    ASTNode and = child(or, "head");
    FieldASTNode field = field(child(and, "head"));
    assertEquals("state", name(field));
    assertEquals("open", value(field).value);
    ASTNode not = child(child(and, "tail"), "not");
    assertEquals("fix me", ((PhraseASTNode) child(child(not, "item"), "phrase")).value);

    ASTNode paren = child(child(child(or, "tail"), "head"), "paren");
    assertEquals("a b", text(child(child(paren, "or"), "head")));
  }

  @Test
  public void highlightsNamesValuesOperatorsTextAndErrors() {
    // With IssueQueryContext, "shut" is not a state value and "bogus" is not a field, so both are
    // styled error. bogus's value x is still styled field_value. The stray ")" is styled error as
    // well.
    assertEquals(Arrays.asList("field_name state", "error shut", "operator and", "error bogus", "field_value x", "operator or", "text \"a b\"", "error )"),
        Queries.styles(new IssueQueryContext(), "state: shut and bogus: x or \"a b\" )"));
    // Styles show the braces as typed, while the name's value drops them, as the braced-value test
    // shows.
    assertEquals(Arrays.asList("field_name {my field}", "field_value Open"), Queries.styles(new IssueQueryContext(), "{my field}: Open"));
  }

  @Test
  public void tupleFieldsReachTheTupleContext() {
    IssueQueryContext context = new IssueQueryContext();
    ASTNode start = new QueryParser(context).parseQuery("created(from: 1, to: 2)");
    assertTrue(start.accepted);
    assertEquals("", garbage(start));
    // addField is called once per tuple field, in query order.
    assertEquals(Arrays.asList("from=1", "to=2"), context.addedFields);
    // styles parses the query again with the same context, so addedFields grows after this line;
    // it is checked before.
    assertEquals(Arrays.asList("field_name created", "field_name from", "field_value 1", "field_name to", "field_value 2"), Queries.styles(context, "created(from: 1, to: 2)"));
  }

  @Test
  public void trailingJunkIsKeptAndAnOpenTupleOrParenIsAcceptedAtTheEnd() {
    // An operator with no right-hand side is not part of the tree and is left as garbage.
    assertEquals("or", garbage(parse("x or")));
    assertEquals(") y", garbage(parse("x ) y")));
    // "(a" is accepted without a close paren; its inner text is still reached through the paren.
    assertEquals("a", text(child(child(child(child(child(child(parse("(a"), "or"), "head"), "head"), "paren"), "or"), "head")));
    assertEquals("", garbage(parse("t(f: 1")));
    // An unclosed tuple at the end of the input is accepted, with no garbage, and yields one
    // accepted tuple node.
    assertEquals(1, accepted(child(child(child(parse("t(f: 1"), "or"), "head"), "head"), "tuple").size());
  }

  @Test
  public void andBindsTighterThanOr() {
    // and binds tighter, so the tree is or with head a and two tails: "b and c" and d.
    ASTNode or = child(parse("a or b and c or d"), "or");
    assertEquals("a", text(child(or, "head")));
    List<ASTNode> tails = accepted(or, "tail");
    assertEquals(2, tails.size());
    assertEquals("b", text(tails.get(0)));
    assertEquals("c", ((TextASTNode) child(child(tails.get(0), "tail"), "text")).value);
    assertEquals("d", text(tails.get(1)));
  }

  @Test
  public void aKeywordInAnyCaseEndsATextRun() {
    // AND, Or and NOT are keywords in any case, so each one ends the text run before it.
    ASTNode start = parse("fix the bug AND crash Or NOT hang");
    ASTNode or = child(start, "or");
    ASTNode and = child(or, "head");
    assertEquals("fix the bug", text(and));
    assertEquals("crash", ((TextASTNode) child(child(and, "tail"), "text")).value);
    ASTNode not = child(child(child(or, "tail"), "head"), "not");
    assertEquals("hang", ((TextASTNode) child(child(not, "item"), "text")).value);
    assertEquals("", garbage(start));
  }

  @Test
  public void quotedAndBracedValuesKeepTheirEscapedCharacters() {
    // Inside braces a backslash escapes "}", so the value is "a } b" and its token type is
    // COMPLEX.
    FieldASTNode braced = field(child(child(child(parse("{my field}: {a \\} b}"), "or"), "head"), "head"));
    assertEquals("my field", name(braced));
    assertEquals("a } b", value(braced).value);
    assertEquals(TokenType.COMPLEX, value(braced).type);

    FieldASTNode quoted = field(child(child(child(parse("f: \"say \\\"hi\\\" \\n\""), "or"), "head"), "head"));
    // Inside quotes the backslash before a quote is dropped, but the backslash before n is kept,
    // so the value holds a backslash and an n rather than a newline.
    assertEquals("say \"hi\" \\n", value(quoted).value);
    assertEquals(TokenType.QUOTED, value(quoted).type);
    assertEquals(Style.TEXT.getStyleClass(), value(quoted).getStyle());
    // Hyphens and dots stay inside a plain, unquoted value.
    assertEquals("a-b.c", value(field(child(child(child(parse("f: a-b.c"), "or"), "head"), "head"))).value);
  }

  @Test
  public void junkInsideATupleRunsUpToACommaOrTheCloseParen() {
    IssueQueryContext context = new IssueQueryContext();
    // Inside a tuple, text the parser cannot use runs up to the next comma or the close paren and
    // is styled error, leading space included (" junk", " more"). A whole bad entry ("?? x") is
    // one error. Parsing resumes after the paren with "and b".
    assertEquals(Arrays.asList("field_name created", "field_name from", "field_value 1", "error  junk", "error ?? x", "field_name to", "field_value 2", "error  more", "operator and", "text b"),
        Queries.styles(context, "created(from: 1 junk, ?? x, to: 2 more) and b"));
    // The error runs do not reach the tuple context; only the two valid fields are recorded.
    assertEquals(Arrays.asList("from=1", "to=2"), context.addedFields);
  }

  @Test
  public void aRunOfSpacesSeparatesItemsLikeOne() {
    // Runs of spaces and a tab between words or after a colon parse as one separator, with nothing
    // left as garbage.
    ASTNode start = parse("a  and \t b   or  state:   open");
    ASTNode or = child(start, "or");
    assertEquals("b", ((TextASTNode) child(child(child(or, "head"), "tail"), "text")).value);
    assertEquals("open", value(field(child(child(or, "tail"), "head"))).value);
    assertEquals("", garbage(start));
  }
}
