/*
 * Checks that the accept-all context styles every field name and value as valid and offers no
 * value suggestions.
 */
package jetbrains.jetpass.dao.query.context;

import static jetbrains.jetpass.dao.query.Queries.styles;
import static jetbrains.jetpass.dao.query.Queries.suggestions;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AcceptAllQueryContextTest {
  @Test
  public void acceptsEveryNameAndValueAndSuggestsNothing() {
    QueryContext context = AcceptAllQueryContext.QUERY_CONTEXT;
    assertEquals(Arrays.asList("field_name any", "field_value {thing}", "operator and", "field_name t", "field_name x", "field_value 1"),
        styles(context, "any: {thing} and t(x: 1)"));
    // After "any: " the value context offers nothing, while an open tuple at "t(" still offers the
    // binary operators.
    assertTrue(suggestions(context, "any: ", 5).isEmpty());
    assertEquals(Arrays.asList(" |or| ", " |and| "), suggestions(context, "t(", 2));
  }
}
