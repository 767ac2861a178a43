/*
 * The kinds of query token: simple, complex or quoted.
 */
package jetbrains.jetpass.dao.query.parser;

public enum TokenType {
  SIMPLE, COMPLEX, QUOTED
}
