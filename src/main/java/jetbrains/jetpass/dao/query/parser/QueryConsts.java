/*
 * Holds the token strings for the query parser and sets that group them. The sets cover characters
 * forming complex tokens, the tokens that end a tuple field name, an item or a parenthesised part,
 * and the boolean keywords.
 */
package jetbrains.jetpass.dao.query.parser;

import java.util.HashSet;
import java.util.Set;

import jetbrains.mps.internal.collections.runtime.SetSequence;

public class QueryConsts {
    public static final String QUOTE = "\"";

    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    public static final String OPEN_BRACE = "{";
    public static final String CLOSE_BRACE = "}";

    public static final String OR = "or";
    public static final String AND = "and";
    public static final String NOT = "not";

    public static final String COLON = ":";
    public static final String COMMA = ",";


    /**
     * Each set is backed by a HashSet, which keeps no order, so membership is the only meaningful
     * test.
     */
    public static final Set<String> COMPLEX_CHARS = SetSequence.fromSetAndArray(new HashSet<String>(), QUOTE, OPEN_PAREN, CLOSE_PAREN, OPEN_BRACE, CLOSE_BRACE, COLON, COMMA);
    public static final Set<String> TUPLE_FIELD_NAME_STOP_WORDS = SetSequence.fromSetAndArray(new HashSet<String>(), COMMA, CLOSE_PAREN);
    public static final Set<String> ITEM_STOP_WORDS = SetSequence.fromSetAndArray(new HashSet<String>(), CLOSE_PAREN);
    public static final Set<String> INSIDE_PAREN_STOP_WORDS = SetSequence.fromSetAndArray(new HashSet<String>(), CLOSE_PAREN);
    /**
     * The keywords are lowercase and HashSet lookup is case-sensitive, so "AND" is not a member of
     * the set.
     */
    public static final Set<String> KEYWORDS = SetSequence.fromSetAndArray(new HashSet<String>(), OR, AND, NOT);


}
