/*
 * Raised when a tuple cannot take the given set of fields; it keeps the tuple name and the field
 * values.
 */
package jetbrains.jetpass.dao.query.parser;

import java.util.Map;

import jetbrains.mps.internal.collections.runtime.IterableUtils;
import jetbrains.mps.internal.collections.runtime.MapSequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;

public class UnknownTupleFieldsCombinationException extends QueryExecuteException {
    private String tupleName;
    private Map<String, String> fields;

    public UnknownTupleFieldsCombinationException(String message, String tupleName, Map<String, String> fields) {
        super(message);
        this.tupleName = tupleName;
        this.fields = fields;
    }

    public UnknownTupleFieldsCombinationException(String tupleName, Map<String, String> fields) {
        // Only field names appear in the message, joined with ", " in the map's key order. For
        // example, tuple t with fields {a=1, b=2} gives "Tuple [t] is not applicable with fields
        // (a, b)".
        super("Tuple [" + tupleName + "] is not applicable with fields (" + IterableUtils.join(SetSequence.fromSet(MapSequence.fromMap(fields).keySet()), ", ") + ")");
        this.tupleName = tupleName;
        this.fields = fields;
    }

    public String getTupleName() {
        return tupleName;
    }

    public Map<String, String> getFields() {
        return fields;
    }
}
