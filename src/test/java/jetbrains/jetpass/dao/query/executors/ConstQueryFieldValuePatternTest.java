/*
 * Checks that a constant value pattern matches its text in any case, hands back the matched text,
 * and offers itself as the only suggestion for a matching prefix.
 */
package jetbrains.jetpass.dao.query.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import jetbrains.jetpass.dao.query.context.NameOption;

import org.junit.Test;

public class ConstQueryFieldValuePatternTest {
  @Test
  public void matchesIgnoringCaseAndSuggestsItselfForAPrefix() {
    ConstQueryFieldValuePattern pattern = new ConstQueryFieldValuePattern("open", "state");
    QueryFieldValueMatcher<String> matcher = pattern.matcher("OPEN");
    assertTrue(matcher.matches());
    // getValue returns the text as typed, "OPEN", not the pattern's own spelling.
    assertEquals("OPEN", matcher.getValue());
    // Matching is against the whole value, so "opened" fails; a null value fails instead of
    // throwing.
    assertFalse(pattern.matcher("opened").matches());
    assertFalse(pattern.matcher(null).matches());
    assertEquals("open", pattern.getPlaceholder());

    // The prefix check ignores case too: "Op" finds "open", and the option's description is the
    // second constructor argument.
    Iterator<NameOption> options = pattern.getSuggestedNameOptions("Op").iterator();
    NameOption option = options.next();
    assertEquals("open", option.getOption());
    assertEquals("state", option.getDescription());
    assertFalse(options.hasNext());
    // An empty prefix matches, while "cl" yields nothing because each pattern suggests only
    // itself.
    assertTrue(pattern.getSuggestedNameOptions("").iterator().hasNext());
    assertFalse(pattern.getSuggestedNameOptions("cl").iterator().hasNext());
  }
}
