/*
 * Reports tuple fields whose values were rejected. It keeps the tuple name, the given field
 * values, and the alternative sets of values that would have been accepted. The short constructor
 * builds its message from these through tupleToString.
 */
package jetbrains.jetpass.dao.query.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jetbrains.mps.internal.collections.runtime.IMapping;
import jetbrains.mps.internal.collections.runtime.IterableUtils;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.MapSequence;

public class UnknownTupleFieldValueException extends QueryExecuteException {
    private String tupleName;
    private Map<String, String> fields;
    private List<Map<String, String>> expectedFieldValues;

    public UnknownTupleFieldValueException(String message, String tupleName, Map<String, String> fields, List<Map<String, String>> expectedFieldValues) {
        super(message);
        this.tupleName = tupleName;
        this.fields = fields;
        this.expectedFieldValues = expectedFieldValues;
    }

    public UnknownTupleFieldValueException(String tupleName, Map<String, String> fields, List<Map<String, String>> expectedFieldValues) {
        super("Bad field values of tuple [" + tupleName + "]: " + tupleToString(fields, expectedFieldValues));
        this.tupleName = tupleName;
        this.fields = fields;
        this.expectedFieldValues = expectedFieldValues;
    }

    public String getTupleName() {
        return tupleName;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public List<Map<String, String>> getExpectedFieldValues() {
        return expectedFieldValues;
    }

    /**
     * For each given field, collects that field's entry from every alternative that defines it,
     * then reports the field's value alongside them. Fields that no alternative mentions are left
     * out. For example, fields {a=1, b=2} with alternatives [{a=x}, {a=y}] give "[1] is not valid
     * x, y". Fields appear in the map's iteration order.
     */
    public static String tupleToString(Map<String, String> fields, List<Map<String, String>> expectedFieldValues) {
        StringBuilder builder = new StringBuilder();
        // Ensures the "; " separator appears only between reported fields, never before the first
        // one.
        boolean first = true;
        for (IMapping<String, String> pair : MapSequence.fromMap(fields)) {
            List<String> expectedTypes = ListSequence.fromList(new ArrayList<String>());
            for (Map<String, String> vals : ListSequence.fromList(expectedFieldValues)) {
                if (MapSequence.fromMap(vals).containsKey(pair.key())) {
                    ListSequence.fromList(expectedTypes).addElement(MapSequence.fromMap(vals).get(pair.key()));
                }
            }
            if (ListSequence.fromList(expectedTypes).isNotEmpty()) {
                if (!(first)) {
                    builder.append("; ");
                }
                builder.append("[").append(pair.value()).append("] is not valid ").append(IterableUtils.join(ListSequence.fromList(expectedTypes), ", "));
                first = false;
            }
        }
        return builder.toString();
    }

}
