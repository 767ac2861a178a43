/*
 * Raised for a field that has no sort; the message names the field.
 */
package jetbrains.jetpass.dao.query.parser;

public class CantSortException extends UnknownFieldException {
    public CantSortException(String fieldName) {
        super("Can't sort by [" + fieldName + "]", fieldName);
    }

}
