/*
 * Raised for a tuple name that is not recognised, with either the default message or a custom one;
 * both keep the tuple name.
 */
package jetbrains.jetpass.dao.query.parser;

public class UnknownTupleException extends QueryExecuteException {
    private String tupleName;

    public UnknownTupleException(String tupleName) {
        super("Unknown tuple [" + tupleName + "]");
        this.tupleName = tupleName;
    }

    public UnknownTupleException(String message, String tupleName) {
        super(message);
        this.tupleName = tupleName;
    }

    public String getTupleName() {
        return tupleName;
    }
}
