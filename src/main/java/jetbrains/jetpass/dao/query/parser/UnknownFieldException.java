/*
 * Query-execution error that carries the name of the field it concerns; getFieldName returns the
 * constructor's fieldName unchanged.
 */
package jetbrains.jetpass.dao.query.parser;

public class UnknownFieldException extends QueryExecuteException {
    private String fieldName;

    public UnknownFieldException(String message, String fieldName) {
        super(message);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
