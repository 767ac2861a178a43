/*
 * Checks that a parser built without a tracker records the contexts at every offset. Printing
 * lists each offset as "n: " followed by the contexts covering it, each with its typed prefix and
 * the text it would replace.
 */
package jetbrains.jetpass.dao.query.suggest;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jetbrains.jetpass.dao.query.context.AcceptAllQueryContext;
import jetbrains.jetpass.dao.query.parser.QueryParser;

import org.junit.Test;

public class EveryPositionCompletionContextTrackerTest {
  @Test
  public void printsTheContextsCoveringEachOffset() {
    // Without a tracker argument the parser uses an EveryPositionCompletionContextTracker, as the
    // cast below relies on.
    QueryParser parser = new QueryParser(AcceptAllQueryContext.QUERY_CONTEXT);
    parser.parseQuery("a b");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ((EveryPositionCompletionContextTracker) parser.getCompletionContextTracker()).print(new PrintStream(out, true), "a b");
    List<String> lines = Arrays.asList(out.toString().split(System.lineSeparator()));
    String item = "  [not FieldNames TupleNames () \"\"]";
    // Offsets 0 to 2 share one item-start context, whose prefix grows from "" to "a " while its
    // replacement stays the whole run "a b".
    assertEquals(Arrays.asList("0: ", item + " with prefix [] replace [a b]", "1: ", item + " with prefix [a] replace [a b]", "2: ", item + " with prefix [a ] replace [a b]", "3: "), lines.subList(0, 7));
    // Contexts that share an offset are listed in no fixed order.
    List<String> atEnd = new ArrayList<String>(lines.subList(7, lines.size()));
    Collections.sort(atEnd);
    // Offset 3 lists the and/or context twice, since this tracker does not drop duplicates, plus
    // the item context, whose prefix is now the full "a b".
    assertEquals(Arrays.asList("  [and or] with prefix [] replace []", "  [and or] with prefix [] replace []", item + " with prefix [a b] replace [a b]"), atEnd);
  }
}
