package jetbrains.jetpass.dao.query.parser;

/**
 * Unchecked base of the errors a query executor reports about a parsed query.
 */
public class QueryExecuteException extends RuntimeException {
    public QueryExecuteException(String message) {
        super(message);
    }
}
