/*
 * Checks the messages that the query error types build from their arguments and the getters that
 * hand those arguments back. It also checks the tuple text helper and that CantSortException can
 * be caught as its parent types.
 */
package jetbrains.jetpass.dao.query.parser;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class QueryErrorsTest {
  /**
   * Pairs up alternating keys and values into a LinkedHashMap, so the messages list fields in the
   * order given; an odd-length argument list throws ArrayIndexOutOfBoundsException.
   */
  private static Map<String, String> map(String... keysAndValues) {
    Map<String, String> map = new LinkedHashMap<String, String>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  @Test
  public void errorsBuildTheirMessagesAndKeepTheirValues() {
    List<String> expected = Arrays.asList("open", "closed");
    UnknownFieldValueException value = new UnknownFieldValueException("state", "x", expected);
    // The expected values are joined with ", " after the word Expected.
    assertEquals("Value [x] is not supported for field [state]. Expected open, closed", value.getMessage());
    assertEquals("state", value.getFieldName());
    assertEquals("x", value.getFieldValue());
    assertEquals(expected, value.getExpectedValues());

    UnknownTupleException tuple = new UnknownTupleException("created");
    assertEquals("Unknown tuple [created]", tuple.getMessage());
    assertEquals("created", tuple.getTupleName());

    Map<String, String> fields = map("from", "1", "to", "2");
    UnknownTupleFieldsCombinationException combination = new UnknownTupleFieldsCombinationException("created", fields);
    // The field names appear in map order inside parentheses; their values are left out.
    assertEquals("Tuple [created] is not applicable with fields (from, to)", combination.getMessage());
    assertEquals(fields, combination.getFields());

    List<Map<String, String>> types = Arrays.asList(map("from", "date"), map("from", "number", "to", "date"));
    UnknownTupleFieldValueException fieldValue = new UnknownTupleFieldValueException("created", fields, types);
    // Each field value is checked against every expected map that names its field: from appears in
    // both maps, giving "date, number"; to appears only in the second, giving "date". The parts
    // are joined with "; ".
    assertEquals("Bad field values of tuple [created]: [1] is not valid date, number; [2] is not valid date", fieldValue.getMessage());
    assertEquals("created", fieldValue.getTupleName());
  }

  @Test
  public void tupleToStringLeavesOutFieldsThatNoExpectedMapNames() {
    List<Map<String, String>> types = Collections.singletonList(map("to", "date"));
    // by and at appear in no expected map, so they are dropped and only to's part remains.
    assertEquals("[y] is not valid date", UnknownTupleFieldValueException.tupleToString(map("by", "x", "to", "y", "at", "z"), types));
    // With no named field left, the text is the empty string.
    assertEquals("", UnknownTupleFieldValueException.tupleToString(map("by", "x"), types));
  }

  @Test
  public void cantSortIsAnUnknownFieldError() {
    // The two catches show that CantSortException is an UnknownFieldException, and through it a
    // QueryExecuteException, with the field name kept.
    try {
      throw new CantSortException("priority");
    } catch (UnknownFieldException e) {
      assertEquals("Can't sort by [priority]", e.getMessage());
      assertEquals("priority", e.getFieldName());
    }
    try {
      throw new CantSortException("priority");
    } catch (QueryExecuteException e) {
      assertEquals("Can't sort by [priority]", e.getMessage());
    }
  }
}
