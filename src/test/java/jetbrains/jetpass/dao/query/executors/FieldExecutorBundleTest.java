/*
 * Builds a bundle of field cases, a tuple case, a primary field and a sort function, then reads
 * each back to check order and identity. Repeat registrations under one name append to that name's
 * list instead of replacing it. Keys keep their first-registration order.
 */
package jetbrains.jetpass.dao.query.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jetbrains.mps.baseLanguage.closures.runtime._FunctionTypes;

import org.junit.Test;

public class FieldExecutorBundleTest {
  /**
   * Minimal field case: execute echoes the value, and its pattern accepts only "open".
   */
  private static class StateCase extends FieldCase<String, String> {
    public Iterable<String> execute(String value) {
      return Collections.singletonList(value);
    }

    public QueryFieldValuePattern<String> getQueryFieldValuePattern() {
      // Single-argument pattern constructor; the description argument used elsewhere is left out
      // here.
      return new ConstQueryFieldValuePattern("open");
    }
  }

  /**
   * Tuple case with no fields and no results, present only so that its registration can be read
   * back.
   */
  private static class CreatedCase extends TupleCase<String> {
    public Iterable<String> execute(Map<String, QueryFieldValueMatcher<?>> matchers) {
      return Collections.emptyList();
    }

    public Map<String, QueryFieldValuePattern<?>> getQueryFieldValuePatterns() {
      return Collections.emptyMap();
    }
  }

  private static class IssueBundle extends FieldExecutorBundle<String> {
    private final StateCase first = new StateCase();
    private final StateCase second = new StateCase();
    private final CreatedCase created = new CreatedCase();

    IssueBundle() {
      super("Issue");
      // state is registered twice with summary in between, so the map keys stay state, summary,
      // and state's list holds first then second.
      addFieldCaseFactory("state", first);
      addFieldCaseFactory("summary", new StateCase());
      addFieldCaseFactory("state", second);
      addTupleCaseFactory("created", created);
      addPrimaryField("state");
      // Sort function for summary: copies the items, sorts them naturally, and reverses the copy
      // when ascending is false.
      addOrderBy("summary", new _FunctionTypes._return_P2_E0<Iterable<String>, Iterable<String>, Boolean>() {
        public Iterable<String> invoke(Iterable<String> items, Boolean ascending) {
          List<String> sorted = new ArrayList<String>();
          items.forEach(sorted::add);
          Collections.sort(sorted);
          if (!ascending) {
            Collections.reverse(sorted);
          }
          return sorted;
        }
      });
    }
  }

  @Test
  public void registeredCasesAndSortsAreReadBackInRegistrationOrder() {
    IssueBundle bundle = new IssueBundle();
    assertEquals("Issue", bundle.getTypeName());
    // The key order comes from first registration, not from the order of the last registration.
    assertEquals(Arrays.asList("state", "summary"), new ArrayList<String>(bundle.getFieldCases().keySet()));
    List<FieldCase<?, String>> stateCases = bundle.getFieldCases().get("state");
    assertEquals(2, stateCases.size());
    // assertSame checks that the bundle stores the very instances given, in registration order.
    assertSame(bundle.first, stateCases.get(0));
    assertSame(bundle.second, stateCases.get(1));
    assertEquals(Collections.singletonList(bundle.created), bundle.getTupleCases().get("created"));
    assertEquals(Collections.singletonList("state"), bundle.getPrimaryFields());
    // Descending example: ["b", "c", "a"] sorts to a, b, c and reverses to c, b, a.
    assertEquals(Arrays.asList("c", "b", "a"), bundle.getSorts().get("summary").invoke(Arrays.asList("b", "c", "a"), false));
  }
}
