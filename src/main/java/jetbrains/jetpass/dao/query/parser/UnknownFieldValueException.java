/*
 * Raised when a field receives a value it does not support; it keeps the field, the value and the
 * accepted values.
 */
package jetbrains.jetpass.dao.query.parser;

import java.util.List;

import jetbrains.mps.internal.collections.runtime.IterableUtils;
import jetbrains.mps.internal.collections.runtime.ListSequence;

public class UnknownFieldValueException extends QueryExecuteException {
    private String fieldName;
    private String fieldValue;
    private List<String> expectedValues;

    public UnknownFieldValueException(String fieldName, String fieldValue, List<String> expectedValues) {
        // The message lists the expected values separated by commas. For example, field "state",
        // value "x" and expected [open, closed] give "Value [x] is not supported for field
        // [state]. Expected open, closed".
        super("Value [" + fieldValue + "] is not supported for field [" + fieldName + "]. " + "Expected " + IterableUtils.join(ListSequence.fromList(expectedValues), ", "));
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.expectedValues = expectedValues;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public List<String> getExpectedValues() {
        return expectedValues;
    }
}
