/*
 * Recursive-descent parser that turns a list of lexed Word tokens into an ASTNode tree for a
 * search query, reporting completion positions to a CompletionContextTracker as it goes. Each rule
 * method starts at a word index, builds a node, and tries its grammar pieces in order through
 * Symbol objects. Each Symbol's accepted flag and length, counted in words, carry the match
 * result. The caller reads them from the returned node to decide whether to continue and how far
 * to advance. Rules descend from Start through OrExpression, AndExpression and Item to
 * NotExpression, Field, Tuple, Paren, Phrase and Text, and bottom out in SIMPLE_TOKEN,
 * COMPLEX_TOKEN, GARBAGE and the keyword terminals. A QueryContext supplies the name contexts that
 * judge field and tuple names and values, and the style set on leaf nodes marks operators, valid
 * or invalid names and values, plain text, and unparsed words.
 */
package jetbrains.jetpass.dao.query.parser;

import java.util.List;
import java.util.Set;

import jetbrains.jetpass.dao.query.context.FieldNameContext;
import jetbrains.jetpass.dao.query.context.NameContext;
import jetbrains.jetpass.dao.query.context.QueryContext;
import jetbrains.jetpass.dao.query.context.TupleContext;
import jetbrains.jetpass.dao.query.suggest.CompletionContext;
import jetbrains.jetpass.dao.query.suggest.CompletionContextTracker;
import jetbrains.jetpass.dao.query.suggest.EveryPositionCompletionContextTracker;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.mps.internal.collections.runtime.SetSequence;
import jetbrains.mps.parser.runtime.base.BaseParser;
import jetbrains.mps.parser.runtime.context.ASTNode;
import jetbrains.mps.parser.runtime.context.ASTType;
import jetbrains.mps.parser.runtime.context.Symbol;
import jetbrains.mps.parser.runtime.lexer.Word;

/**
 * MPS-based query parser.
 */
public class QueryParser extends BaseParser {
  // AST object kinds
  public static final ASTType<ASTNode> START = new ASTType<ASTNode>("START");
  public static final ASTType<ASTNode> OR_EXPRESSION = new ASTType<ASTNode>("OR_EXPRESSION");
  public static final ASTType<ASTNode> AND_EXPRESSION = new ASTType<ASTNode>("AND_EXPRESSION");
  public static final ASTType<ASTNode> ITEM = new ASTType<ASTNode>("ITEM");
  public static final ASTType<ASTNode> NOT_EXPRESSION = new ASTType<ASTNode>("NOT_EXPRESSION");
  /**
   * The type argument of each kind names the node subclass its rule builds, so FIELD nodes are
   * FieldASTNode and carry valueContext; kinds typed as plain ASTNode carry no extra fields beyond
   * those of ASTNode.
   */
  public static final ASTType<FieldASTNode> FIELD = new ASTType<FieldASTNode>("FIELD");
  public static final ASTType<FieldNameASTNode> FIELD_NAME = new ASTType<FieldNameASTNode>("FIELD_NAME");
  public static final ASTType<FieldValueASTNode> FIELD_VALUE = new ASTType<FieldValueASTNode>("FIELD_VALUE");
  public static final ASTType<TupleASTNode> TUPLE = new ASTType<TupleASTNode>("TUPLE");
  public static final ASTType<PhraseASTNode> PHRASE = new ASTType<PhraseASTNode>("PHRASE");
  public static final ASTType<ASTNode> PAREN = new ASTType<ASTNode>("PAREN");
  public static final ASTType<TextASTNode> TEXT = new ASTType<TextASTNode>("TEXT");
  /**
   * Kinds for the two token rules: ruleSIMPLE_TOKEN builds S_I_M_P_L_E__T_O_K_E_N nodes and
   * ruleCOMPLEX_TOKEN builds C_O_M_P_L_E_X__T_O_K_E_N nodes.
   */
  public static final ASTType<SIMPLE_TOKENASTNode> S_I_M_P_L_E__T_O_K_E_N = new ASTType<SIMPLE_TOKENASTNode>("S_I_M_P_L_E__T_O_K_E_N");
  public static final ASTType<COMPLEX_TOKENASTNode> C_O_M_P_L_E_X__T_O_K_E_N = new ASTType<COMPLEX_TOKENASTNode>("C_O_M_P_L_E_X__T_O_K_E_N");
  /**
   * S is the optional single-space separator built by ruleS; OR, AND and NOT are the keyword
   * terminals, whose nodes are given the OPERATOR style.
   */
  public static final ASTType<ASTNode> S = new ASTType<ASTNode>("S");
  public static final ASTType<ASTNode> OR = new ASTType<ASTNode>("OR");
  public static final ASTType<ASTNode> AND = new ASTType<ASTNode>("AND");
  public static final ASTType<ASTNode> NOT = new ASTType<ASTNode>("NOT");
  /**
   * Kind for runs of words that no other rule consumed; ruleGARBAGE styles such nodes as errors
   * when they are non-empty.
   */
  public static final ASTType<GARBAGEASTNode> G_A_R_B_A_G_E = new ASTType<GARBAGEASTNode>("G_A_R_B_A_G_E");

  // Context
  private QueryContext queryContext;
  /**
   * Receives the completion callbacks item, binaryOp, closeAll, fieldValue, tupleFields and
   * tupleComma from the rule methods during parsing; the field is read at each call rather than
   * cached.
   */
  private CompletionContextTracker completionContextTracker;

  /**
   * Uses an EveryPositionCompletionContextTracker when no tracker is given.
   */
  public QueryParser(QueryContext queryContext) {
    this.queryContext = queryContext;
    completionContextTracker = new EveryPositionCompletionContextTracker();
  }

  /**
   * The tracker is stored as given; ruleItem calls it unconditionally and every parse reaches
   * ruleItem through Start, so a null tracker fails with a NullPointerException on the first
   * parse.
   */
  public QueryParser(QueryContext queryContext, CompletionContextTracker tracker) {
    this.queryContext = queryContext;
    completionContextTracker = tracker;
  }

  /**
   * Parses from word index inPosition; caret is passed down through every rule, but within this
   * class only the createTerminalSymbol calls make use of it.
   */
  public ASTNode start(List<Word> words, int inPosition, int caret) {
    ASTNode result = ruleStart(words, inPosition, caret);
    return result;
  }

  /**
   * Start is OrExpression, S, GARBAGE and end of input, or else GARBAGE alone. The first
   * alternative parses the query and lets GARBAGE swallow whatever words remain, so the result
   * covers the whole list. The second, tried only when the first is rejected, treats the entire
   * input as garbage. Both alternatives close every open completion context at the position they
   * reach.
   */
  public ASTNode ruleStart(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("Start");
    ASTNode resultNode = new ASTNode(START);
    {
      // Ordered choice: each alternative runs only while the result symbol is still unaccepted, so
      // the first one that accepts wins and the later ones are skipped.
      Symbol alternation_resultSymbol = createAlternationSymbol(inPosition);
      if (!alternation_resultSymbol.accepted) {
        int alternation_position = inPosition;
        Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
        // Children are attached under their role names before acceptance is known, so a rejected
        // attempt still leaves its subtree on resultNode.
        ASTNode resultOrExpression = ruleOrExpression(words, alternation_position, caret);
        resultNode.addChild("or", resultOrExpression);
        alternation_concatSymbol.append(resultOrExpression);
        if (resultOrExpression.accepted) {
          alternation_concatSymbol.length += resultOrExpression.length;
          alternation_position += resultOrExpression.length;
          ASTNode resultS = ruleS(words, alternation_position, caret);
          resultNode.addChild(null, resultS);
          alternation_concatSymbol.append(resultS);
          if (resultS.accepted) {
            alternation_concatSymbol.length += resultS.length;
            alternation_position += resultS.length;
            // With a null stop-word set GARBAGE never breaks early, so it consumes every word from
            // here to the end and the end-of-input check below runs at the end of the list.
            // Example: if the expression and space cover words 0 to 2 of five, GARBAGE takes words
            // 3 and 4 and they are styled as errors.
            GARBAGEASTNode resultGARBAGE = ruleGARBAGE(words, alternation_position, caret, null);
            resultNode.addChild(null, resultGARBAGE);
            alternation_concatSymbol.append(resultGARBAGE);
            if (resultGARBAGE.accepted) {
              alternation_concatSymbol.length += resultGARBAGE.length;
              alternation_position += resultGARBAGE.length;
              Symbol custom_resultSymbol = createCustomSymbol(alternation_position);
              {
                // Contexts opened while parsing the expression are all closed at the final
                // position, after any garbage.
                completionContextTracker.closeAll(words, custom_resultSymbol.position);
              }
              alternation_concatSymbol.append(custom_resultSymbol);
              if (custom_resultSymbol.accepted) {
                alternation_concatSymbol.length += custom_resultSymbol.length;
                alternation_position += custom_resultSymbol.length;
                // Acceptance of this alternative is copied from the end-of-input symbol; the
                // earlier steps only decide whether it is reached.
                Symbol eof_resultSymbol = createEofSymbol(words, alternation_position);
                alternation_concatSymbol.append(eof_resultSymbol);
                alternation_concatSymbol.accepted = eof_resultSymbol.accepted;
                alternation_concatSymbol.length += eof_resultSymbol.length;
              }
            }
          }
        }
        // The alternation takes the concatenation's acceptance and, only on success, its length,
        // so a rejected attempt contributes no words to the result.
        alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
        alternation_resultSymbol.append(alternation_concatSymbol);
        if (alternation_concatSymbol.accepted) {
          alternation_resultSymbol.length = alternation_concatSymbol.length;
        }
      }
      // Fallback when the query does not parse as an expression: all words become one GARBAGE
      // node, and no end-of-input check follows because GARBAGE without stop words already reaches
      // the end.
      if (!alternation_resultSymbol.accepted) {
        int alternation_position = inPosition;
        Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
        GARBAGEASTNode resultGARBAGE = ruleGARBAGE(words, alternation_position, caret, null);
        resultNode.addChild(null, resultGARBAGE);
        alternation_concatSymbol.append(resultGARBAGE);
        if (resultGARBAGE.accepted) {
          alternation_concatSymbol.length += resultGARBAGE.length;
          alternation_position += resultGARBAGE.length;
          Symbol custom_resultSymbol = createCustomSymbol(alternation_position);
          {
            completionContextTracker.closeAll(words, custom_resultSymbol.position);
          }
          alternation_concatSymbol.append(custom_resultSymbol);
          // Here acceptance comes from the custom symbol that follows closeAll, since this
          // alternative has no end-of-input step.
          alternation_concatSymbol.accepted = custom_resultSymbol.accepted;
          alternation_concatSymbol.length += custom_resultSymbol.length;
        }
        alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
        alternation_resultSymbol.append(alternation_concatSymbol);
        if (alternation_concatSymbol.accepted) {
          alternation_resultSymbol.length = alternation_concatSymbol.length;
        }
      }
      // After setSymbol the node's accepted and length reflect this symbol; fireNonTerminalExit
      // and the caller both read them from the node.
      resultNode.setSymbol(words, alternation_resultSymbol);
    }
    fireNonTerminalExit("Start", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * OrExpression is an AndExpression followed by any number of groups of a space, or, and another
   * AndExpression. Because each operand is a whole AndExpression, and binds tighter than or: a and
   * b or c groups as a and b, then or c. The first operand is stored as head and each later one as
   * tail. The head gets wantsLeadingSpace false and each tail gets true, which reaches the Item
   * completion hint.
   */
  public ASTNode ruleOrExpression(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("OrExpression");
    ASTNode resultNode = new ASTNode(OR_EXPRESSION);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      ASTNode resultAndExpression = ruleAndExpression(words, concat_position, caret, false);
      resultNode.addChild("head", resultAndExpression);
      concat_concatSymbol.append(resultAndExpression);
      if (resultAndExpression.accepted) {
        concat_concatSymbol.length += resultAndExpression.length;
        concat_position += resultAndExpression.length;
        Symbol custom_resultSymbol = createCustomSymbol(concat_position);
        {
          // After each operand the tracker is told, at this word position, that a binary operator
          // may follow.
          completionContextTracker.binaryOp(words, custom_resultSymbol.position);
        }
        concat_concatSymbol.append(custom_resultSymbol);
        if (custom_resultSymbol.accepted) {
          concat_concatSymbol.length += custom_resultSymbol.length;
          concat_position += custom_resultSymbol.length;
          int transitive_position = concat_position;
          Symbol transitive_resultSymbol = createTransitiveSymbol(transitive_position);
          // Repetition loop: each pass tries one group of space, or and operand from
          // transitive_position, and the first rejected pass breaks out without adding its length.
          // Example: in a or b followed by a word other than or, the second pass is rejected at
          // that word, so the expression ends right after b and the space before the word is left
          // for the caller.
          for (;;) {
            int concat_position2 = transitive_position;
            Symbol concat_concatSymbol2 = createConcatenationSymbol(concat_position2);
            ASTNode resultS = ruleS(words, concat_position2, caret);
            resultNode.addChild(null, resultS);
            concat_concatSymbol2.append(resultS);
            if (resultS.accepted) {
              concat_concatSymbol2.length += resultS.length;
              concat_position2 += resultS.length;
              // The literal or is matched by createTerminalSymbol through ruleor; this rule only
              // reacts to the outcome.
              ASTNode resultOr = ruleor(words, concat_position2, caret);
              resultNode.addChild(null, resultOr);
              concat_concatSymbol2.append(resultOr);
              if (resultOr.accepted) {
                concat_concatSymbol2.length += resultOr.length;
                concat_position2 += resultOr.length;
                Symbol custom_resultSymbol2 = createCustomSymbol(concat_position2);
                {
                  // Once the operator is consumed, contexts opened before it are closed at the
                  // start of the next operand.
                  completionContextTracker.closeAll(words, custom_resultSymbol2.position);
                }
                concat_concatSymbol2.append(custom_resultSymbol2);
                if (custom_resultSymbol2.accepted) {
                  concat_concatSymbol2.length += custom_resultSymbol2.length;
                  concat_position2 += custom_resultSymbol2.length;
                  // A tail operand follows a keyword, so its Item hint is given wantsLeadingSpace
                  // true.
                  ASTNode resultAndExpression2 = ruleAndExpression(words, concat_position2, caret, true);
                  resultNode.addChild("tail", resultAndExpression2);
                  concat_concatSymbol2.append(resultAndExpression2);
                  if (resultAndExpression2.accepted) {
                    concat_concatSymbol2.length += resultAndExpression2.length;
                    concat_position2 += resultAndExpression2.length;
                    Symbol custom_resultSymbol3 = createCustomSymbol(concat_position2);
                    {
                      completionContextTracker.binaryOp(words, custom_resultSymbol3.position);
                    }
                    concat_concatSymbol2.append(custom_resultSymbol3);
                    // Each group's acceptance comes from this last custom symbol, reached only
                    // after the tail operand has been accepted.
                    concat_concatSymbol2.accepted = custom_resultSymbol3.accepted;
                    concat_concatSymbol2.length += custom_resultSymbol3.length;
                  }
                }
              }
            }
            transitive_resultSymbol.append(concat_concatSymbol2);
            if (!concat_concatSymbol2.accepted) {
              break;
            }
            // Only accepted passes advance transitive_position, so the next pass starts right
            // after the last complete group.
            transitive_resultSymbol.length += concat_concatSymbol2.length;
            transitive_position += concat_concatSymbol2.length;
          }
          concat_concatSymbol.append(transitive_resultSymbol);
          concat_concatSymbol.accepted = transitive_resultSymbol.accepted;
          concat_concatSymbol.length += transitive_resultSymbol.length;
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("OrExpression", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * AndExpression is an Item followed by any number of groups of a space, and, and another Item,
   * the same loop shape as OrExpression one level down. The head Item gets suggestNot true and the
   * caller's wantsLeadingSpace; tail Items get true for both. A word after an Item that is neither
   * and nor or ends this loop and the enclosing or loop. At the top level Start's GARBAGE then
   * takes that word and everything after it.
   */
  public ASTNode ruleAndExpression(List<Word> words, int inPosition, int caret, boolean wantsLeadingSpace) {
    fireNonTerminalEnter("AndExpression");
    ASTNode resultNode = new ASTNode(AND_EXPRESSION);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      // suggestNot is true for every AndExpression operand; only ruleNotExpression passes false,
      // for the Item it negates.
      ASTNode resultItem = ruleItem(words, concat_position, caret, true, wantsLeadingSpace);
      resultNode.addChild("head", resultItem);
      concat_concatSymbol.append(resultItem);
      if (resultItem.accepted) {
        concat_concatSymbol.length += resultItem.length;
        concat_position += resultItem.length;
        Symbol custom_resultSymbol = createCustomSymbol(concat_position);
        {
          completionContextTracker.binaryOp(words, custom_resultSymbol.position);
        }
        concat_concatSymbol.append(custom_resultSymbol);
        if (custom_resultSymbol.accepted) {
          concat_concatSymbol.length += custom_resultSymbol.length;
          concat_position += custom_resultSymbol.length;
          int transitive_position = concat_position;
          Symbol transitive_resultSymbol = createTransitiveSymbol(transitive_position);
          for (;;) {
            int concat_position2 = transitive_position;
            Symbol concat_concatSymbol2 = createConcatenationSymbol(concat_position2);
            ASTNode resultS = ruleS(words, concat_position2, caret);
            // The optional space child is attached on every pass, including the rejected last one.
            resultNode.addChild(null, resultS);
            concat_concatSymbol2.append(resultS);
            if (resultS.accepted) {
              concat_concatSymbol2.length += resultS.length;
              concat_position2 += resultS.length;
              // The literal and is matched by createTerminalSymbol through ruleand.
              ASTNode resultAnd = ruleand(words, concat_position2, caret);
              resultNode.addChild(null, resultAnd);
              concat_concatSymbol2.append(resultAnd);
              if (resultAnd.accepted) {
                concat_concatSymbol2.length += resultAnd.length;
                concat_position2 += resultAnd.length;
                Symbol custom_resultSymbol2 = createCustomSymbol(concat_position2);
                {
                  completionContextTracker.closeAll(words, custom_resultSymbol2.position);
                }
                concat_concatSymbol2.append(custom_resultSymbol2);
                if (custom_resultSymbol2.accepted) {
                  concat_concatSymbol2.length += custom_resultSymbol2.length;
                  concat_position2 += custom_resultSymbol2.length;
                  // Tail Items get true for both hints because they always follow the and keyword.
                  ASTNode resultItem2 = ruleItem(words, concat_position2, caret, true, true);
                  resultNode.addChild("tail", resultItem2);
                  concat_concatSymbol2.append(resultItem2);
                  if (resultItem2.accepted) {
                    concat_concatSymbol2.length += resultItem2.length;
                    concat_position2 += resultItem2.length;
                    Symbol custom_resultSymbol3 = createCustomSymbol(concat_position2);
                    {
                      completionContextTracker.binaryOp(words, custom_resultSymbol3.position);
                    }
                    concat_concatSymbol2.append(custom_resultSymbol3);
                    concat_concatSymbol2.accepted = custom_resultSymbol3.accepted;
                    concat_concatSymbol2.length += custom_resultSymbol3.length;
                  }
                }
              }
            }
            transitive_resultSymbol.append(concat_concatSymbol2);
            if (!concat_concatSymbol2.accepted) {
              break;
            }
            transitive_resultSymbol.length += concat_concatSymbol2.length;
            transitive_position += concat_concatSymbol2.length;
          }
          concat_concatSymbol.append(transitive_resultSymbol);
          concat_concatSymbol.accepted = transitive_resultSymbol.accepted;
          concat_concatSymbol.length += transitive_resultSymbol.length;
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("AndExpression", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * Item is an optional leading space followed by the first of NotExpression, Field, Tuple, Paren,
   * Phrase and Text that accepts. The tracker is told an item can start at inPosition before the
   * space is consumed, and receives suggestNot and wantsLeadingSpace as passed in.
   */
  public ASTNode ruleItem(List<Word> words, int inPosition, int caret, boolean suggestNot, boolean wantsLeadingSpace) {
    fireNonTerminalEnter("Item");
    ASTNode resultNode = new ASTNode(ITEM);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      Symbol custom_resultSymbol = createCustomSymbol(concat_position);
      {
        completionContextTracker.item(words, custom_resultSymbol.position, queryContext, suggestNot, wantsLeadingSpace);
      }
      concat_concatSymbol.append(custom_resultSymbol);
      if (custom_resultSymbol.accepted) {
        concat_concatSymbol.length += custom_resultSymbol.length;
        concat_position += custom_resultSymbol.length;
        ASTNode resultS = ruleS(words, concat_position, caret);
        resultNode.addChild(null, resultS);
        concat_concatSymbol.append(resultS);
        if (resultS.accepted) {
          concat_concatSymbol.length += resultS.length;
          concat_position += resultS.length;
          // The outer alternation has a single branch wrapping the inner ordered choice, so its
          // acceptance and length are just those of the inner result.
          Symbol alternation_resultSymbol = createAlternationSymbol(concat_position);
          if (!alternation_resultSymbol.accepted) {
            int alternation_position = concat_position;
            Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
            Symbol alternation_resultSymbol2 = createAlternationSymbol(alternation_position);
            if (!alternation_resultSymbol2.accepted) {
              {
                // NotExpression is tried first, so a word matching the not terminal is taken as
                // negation before any other alternative gets to look at it.
                ASTNode resultNotExpression = ruleNotExpression(words, alternation_position, caret);
                resultNode.addChild("not", resultNotExpression);
                alternation_resultSymbol2.accepted = resultNotExpression.accepted;
                alternation_resultSymbol2.append(resultNotExpression);
                if (resultNotExpression.accepted) {
                  alternation_resultSymbol2.length = resultNotExpression.length;
                }
              }
            }
            if (!alternation_resultSymbol2.accepted) {
              {
                // Field comes before Tuple: both start with a FieldName, and the word right after
                // the name decides between them. The name is first checked against the query's
                // field-name context here, then against the tuple-name context in ruleTuple.
                FieldASTNode resultField = ruleField(words, alternation_position, caret, queryContext.getFieldNameContext());
                resultNode.addChild("field", resultField);
                alternation_resultSymbol2.accepted = resultField.accepted;
                alternation_resultSymbol2.append(resultField);
                if (resultField.accepted) {
                  alternation_resultSymbol2.length = resultField.length;
                }
              }
            }
            if (!alternation_resultSymbol2.accepted) {
              {
                // Tuple reuses ruleFieldName but validates the name against the tuple-name context
                // instead of the field-name context.
                TupleASTNode resultTuple = ruleTuple(words, alternation_position, caret);
                resultNode.addChild("tuple", resultTuple);
                alternation_resultSymbol2.accepted = resultTuple.accepted;
                alternation_resultSymbol2.append(resultTuple);
                if (resultTuple.accepted) {
                  alternation_resultSymbol2.length = resultTuple.length;
                }
              }
            }
            if (!alternation_resultSymbol2.accepted) {
              {
                // Paren is accepted only when the word here is an opening parenthesis.
                ASTNode resultParen = ruleParen(words, alternation_position, caret);
                resultNode.addChild("paren", resultParen);
                alternation_resultSymbol2.accepted = resultParen.accepted;
                alternation_resultSymbol2.append(resultParen);
                if (resultParen.accepted) {
                  alternation_resultSymbol2.length = resultParen.length;
                }
              }
            }
            if (!alternation_resultSymbol2.accepted) {
              {
                // Phrase is accepted only when the word here is a double quote.
                PhraseASTNode resultPhrase = rulePhrase(words, alternation_position, caret);
                resultNode.addChild("phrase", resultPhrase);
                alternation_resultSymbol2.accepted = resultPhrase.accepted;
                alternation_resultSymbol2.append(resultPhrase);
                if (resultPhrase.accepted) {
                  alternation_resultSymbol2.length = resultPhrase.length;
                }
              }
            }
            if (!alternation_resultSymbol2.accepted) {
              {
                // Text comes last as the catch-all for plain words; it refuses words in
                // QueryConsts.KEYWORDS, so it cannot swallow those words.
                TextASTNode resultText = ruleText(words, alternation_position, caret);
                resultNode.addChild("text", resultText);
                alternation_resultSymbol2.accepted = resultText.accepted;
                alternation_resultSymbol2.append(resultText);
                if (resultText.accepted) {
                  alternation_resultSymbol2.length = resultText.length;
                }
              }
            }
            alternation_concatSymbol.append(alternation_resultSymbol2);
            alternation_concatSymbol.accepted = alternation_resultSymbol2.accepted;
            alternation_concatSymbol.length += alternation_resultSymbol2.length;
            alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
            alternation_resultSymbol.append(alternation_concatSymbol);
            if (alternation_concatSymbol.accepted) {
              alternation_resultSymbol.length = alternation_concatSymbol.length;
            }
          }
          concat_concatSymbol.append(alternation_resultSymbol);
          concat_concatSymbol.accepted = alternation_resultSymbol.accepted;
          concat_concatSymbol.length += alternation_resultSymbol.length;
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("Item", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * NotExpression is the not keyword followed by one Item. The Item is parsed with suggestNot
   * false and, because the keyword precedes it, with wantsLeadingSpace true. The operand is a
   * single Item, so negating an and or or combination takes a Paren item, the only Item form that
   * contains a full OrExpression.
   */
  public ASTNode ruleNotExpression(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("NotExpression");
    ASTNode resultNode = new ASTNode(NOT_EXPRESSION);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      ASTNode resultNot = rulenot(words, concat_position, caret);
      resultNode.addChild(null, resultNot);
      concat_concatSymbol.append(resultNot);
      if (resultNot.accepted) {
        concat_concatSymbol.length += resultNot.length;
        concat_position += resultNot.length;
        Symbol custom_resultSymbol = createCustomSymbol(concat_position);
        {
          // Contexts opened before the keyword are closed where the negated operand begins.
          completionContextTracker.closeAll(words, custom_resultSymbol.position);
        }
        concat_concatSymbol.append(custom_resultSymbol);
        if (custom_resultSymbol.accepted) {
          concat_concatSymbol.length += custom_resultSymbol.length;
          concat_position += custom_resultSymbol.length;
          ASTNode resultItem = ruleItem(words, concat_position, caret, false, true);
          resultNode.addChild("item", resultItem);
          concat_concatSymbol.append(resultItem);
          concat_concatSymbol.accepted = resultItem.accepted;
          concat_concatSymbol.length += resultItem.length;
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("NotExpression", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * Field is a FieldName, a colon, an optional space and a FieldValue. The name is checked against
   * nameContext: the query's field-name context at top level, or the tuple's context inside a
   * Tuple. nameContext.getFieldValueContext then picks the context that validates the value. It is
   * stored on the node so that ruleFieldValue and the tracker use the same one.
   */
  public FieldASTNode ruleField(List<Word> words, int inPosition, int caret, FieldNameContext nameContext) {
    fireNonTerminalEnter("Field");
    FieldASTNode resultNode = new FieldASTNode(FIELD);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      FieldNameASTNode resultFieldName = ruleFieldName(words, concat_position, caret, nameContext);
      resultNode.addChild("name", resultFieldName);
      concat_concatSymbol.append(resultFieldName);
      if (resultFieldName.accepted) {
        concat_concatSymbol.length += resultFieldName.length;
        concat_position += resultFieldName.length;
        Symbol custom_resultSymbol = createCustomSymbol(concat_position);
        {
          // This runs as soon as the name matches, before the colon is checked, so the lookup also
          // happens for names that turn out to start a Tuple or plain text when Item moves on.
          resultNode.valueContext = nameContext.getFieldValueContext(resultFieldName.value);
        }
        concat_concatSymbol.append(custom_resultSymbol);
        if (custom_resultSymbol.accepted) {
          concat_concatSymbol.length += custom_resultSymbol.length;
          concat_position += custom_resultSymbol.length;
          // The colon must be the word immediately after the name, with no space allowed before
          // it; the optional space comes only after the colon, so name :value is not a Field.
          Symbol terminal_resultSymbol = createTerminalSymbol(words, concat_position, ":", caret, "", false);
          concat_concatSymbol.append(terminal_resultSymbol);
          if (terminal_resultSymbol.accepted) {
            concat_concatSymbol.length += terminal_resultSymbol.length;
            concat_position += terminal_resultSymbol.length;
            Symbol custom_resultSymbol2 = createCustomSymbol(concat_position);
            {
              // Contexts are closed at the colon's word, then a field-value context opens just
              // after it, keyed by the name text and the value context chosen above. Both calls
              // run even if the value then fails and Item falls back to another alternative.
              completionContextTracker.closeAll(words, terminal_resultSymbol.position);
              completionContextTracker.fieldValue(words, custom_resultSymbol2.position, resultFieldName.value, resultNode.valueContext);
            }
            concat_concatSymbol.append(custom_resultSymbol2);
            if (custom_resultSymbol2.accepted) {
              concat_concatSymbol.length += custom_resultSymbol2.length;
              concat_position += custom_resultSymbol2.length;
              // The optional space lets both name:value and name: value parse as a Field.
              ASTNode resultS = ruleS(words, concat_position, caret);
              resultNode.addChild(null, resultS);
              concat_concatSymbol.append(resultS);
              if (resultS.accepted) {
                concat_concatSymbol.length += resultS.length;
                concat_position += resultS.length;
                FieldValueASTNode resultFieldValue = ruleFieldValue(words, concat_position, caret, resultNode.valueContext);
                resultNode.addChild("value", resultFieldValue);
                concat_concatSymbol.append(resultFieldValue);
                concat_concatSymbol.accepted = resultFieldValue.accepted;
                concat_concatSymbol.length += resultFieldValue.length;
              }
            }
          }
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("Field", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * FieldName is a plain SIMPLE_TOKEN, or failing that a braced COMPLEX_TOKEN. The braced form
   * takes every word up to the closing brace, so a name may contain spaces or characters that
   * would end a plain token. value, type and valid are copied from whichever token matched, and
   * valid comes from the given name context.
   */
  public FieldNameASTNode ruleFieldName(List<Word> words, int inPosition, int caret, NameContext nameContext) {
    fireNonTerminalEnter("FieldName");
    FieldNameASTNode resultNode = new FieldNameASTNode(FIELD_NAME);
    {
      Symbol alternation_resultSymbol = createAlternationSymbol(inPosition);
      if (!alternation_resultSymbol.accepted) {
        int alternation_position = inPosition;
        Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
        SIMPLE_TOKENASTNode resultSIMPLE_TOKEN = ruleSIMPLE_TOKEN(words, alternation_position, caret, nameContext);
        resultNode.addChild("s", resultSIMPLE_TOKEN);
        alternation_concatSymbol.append(resultSIMPLE_TOKEN);
        if (resultSIMPLE_TOKEN.accepted) {
          alternation_concatSymbol.length += resultSIMPLE_TOKEN.length;
          alternation_position += resultSIMPLE_TOKEN.length;
          Symbol custom_resultSymbol = createCustomSymbol(alternation_position);
          {
            // These copies run only for the matching alternative, so the fields reflect the token
            // that actually formed the name.
            resultNode.value = resultSIMPLE_TOKEN.value;
            resultNode.type = TokenType.SIMPLE;
            resultNode.valid = resultSIMPLE_TOKEN.valid;
          }
          alternation_concatSymbol.append(custom_resultSymbol);
          alternation_concatSymbol.accepted = custom_resultSymbol.accepted;
          alternation_concatSymbol.length += custom_resultSymbol.length;
        }
        alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
        alternation_resultSymbol.append(alternation_concatSymbol);
        if (alternation_concatSymbol.accepted) {
          alternation_resultSymbol.length = alternation_concatSymbol.length;
        }
      }
      if (!alternation_resultSymbol.accepted) {
        int alternation_position = inPosition;
        Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
        COMPLEX_TOKENASTNode resultC = ruleCOMPLEX_TOKEN(words, alternation_position, caret, "{", "}", nameContext);
        resultNode.addChild("c", resultC);
        alternation_concatSymbol.append(resultC);
        if (resultC.accepted) {
          alternation_concatSymbol.length += resultC.length;
          alternation_position += resultC.length;
          Symbol custom_resultSymbol = createCustomSymbol(alternation_position);
          {
            resultNode.value = resultC.value;
            resultNode.type = TokenType.COMPLEX;
            resultNode.valid = resultC.valid;
          }
          alternation_concatSymbol.append(custom_resultSymbol);
          alternation_concatSymbol.accepted = custom_resultSymbol.accepted;
          alternation_concatSymbol.length += custom_resultSymbol.length;
        }
        alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
        alternation_resultSymbol.append(alternation_concatSymbol);
        if (alternation_concatSymbol.accepted) {
          alternation_resultSymbol.length = alternation_concatSymbol.length;
        }
      }
      resultNode.setSymbol(words, alternation_resultSymbol);
    }
    fireNonTerminalExit("FieldName", resultNode.accepted, words, inPosition, resultNode.length);
    // The style is set after the exit event whether or not the rule accepted; valid keeps its
    // false default when neither alternative matched, which gives the ERROR style.
    resultNode.setStyle((resultNode.valid ? Style.FIELD_NAME : Style.ERROR).getStyleClass());
    return resultNode;
  }

  /**
   * FieldValue is a plain SIMPLE_TOKEN, a braced token or a double-quoted token, tried in that
   * order and each validated by the value context passed from the Field. type records which form
   * matched, SIMPLE, COMPLEX or QUOTED, and the style choice at the end reads it together with
   * valid.
   */
  public FieldValueASTNode ruleFieldValue(List<Word> words, int inPosition, int caret, NameContext nameContext) {
    fireNonTerminalEnter("FieldValue");
    FieldValueASTNode resultNode = new FieldValueASTNode(FIELD_VALUE);
    {
      Symbol alternation_resultSymbol = createAlternationSymbol(inPosition);
      if (!alternation_resultSymbol.accepted) {
        int alternation_position = inPosition;
        Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
        SIMPLE_TOKENASTNode resultSIMPLE_TOKEN = ruleSIMPLE_TOKEN(words, alternation_position, caret, nameContext);
        resultNode.addChild("s", resultSIMPLE_TOKEN);
        alternation_concatSymbol.append(resultSIMPLE_TOKEN);
        if (resultSIMPLE_TOKEN.accepted) {
          alternation_concatSymbol.length += resultSIMPLE_TOKEN.length;
          alternation_position += resultSIMPLE_TOKEN.length;
          Symbol custom_resultSymbol = createCustomSymbol(alternation_position);
          {
            resultNode.value = resultSIMPLE_TOKEN.value;
            resultNode.type = TokenType.SIMPLE;
            resultNode.valid = resultSIMPLE_TOKEN.valid;
            // Contexts are closed at the word right after the value: a value starting at word 7
            // and spanning 3 words closes them at word 10.
            completionContextTracker.closeAll(words, resultSIMPLE_TOKEN.position + resultSIMPLE_TOKEN.length);
          }
          alternation_concatSymbol.append(custom_resultSymbol);
          alternation_concatSymbol.accepted = custom_resultSymbol.accepted;
          alternation_concatSymbol.length += custom_resultSymbol.length;
        }
        alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
        alternation_resultSymbol.append(alternation_concatSymbol);
        if (alternation_concatSymbol.accepted) {
          alternation_resultSymbol.length = alternation_concatSymbol.length;
        }
      }
      if (!alternation_resultSymbol.accepted) {
        int alternation_position = inPosition;
        Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
        COMPLEX_TOKENASTNode resultC = ruleCOMPLEX_TOKEN(words, alternation_position, caret, "{", "}", nameContext);
        resultNode.addChild("c", resultC);
        alternation_concatSymbol.append(resultC);
        if (resultC.accepted) {
          alternation_concatSymbol.length += resultC.length;
          alternation_position += resultC.length;
          Symbol custom_resultSymbol = createCustomSymbol(alternation_position);
          {
            resultNode.value = resultC.value;
            resultNode.type = TokenType.COMPLEX;
            resultNode.valid = resultC.valid;
            // Braced and quoted values close completion contexts at the word just after their
            // closing delimiter, as plain values do after their last word.
            completionContextTracker.closeAll(words, resultC.position + resultC.length);
          }
          alternation_concatSymbol.append(custom_resultSymbol);
          alternation_concatSymbol.accepted = custom_resultSymbol.accepted;
          alternation_concatSymbol.length += custom_resultSymbol.length;
        }
        alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
        alternation_resultSymbol.append(alternation_concatSymbol);
        if (alternation_concatSymbol.accepted) {
          alternation_resultSymbol.length = alternation_concatSymbol.length;
        }
      }
      if (!alternation_resultSymbol.accepted) {
        int alternation_position = inPosition;
        Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
        // A quoted value uses the same COMPLEX_TOKEN scan, with the double quote as both opener
        // and closer.
        COMPLEX_TOKENASTNode resultQ = ruleCOMPLEX_TOKEN(words, alternation_position, caret, "\"", "\"", nameContext);
        resultNode.addChild("q", resultQ);
        alternation_concatSymbol.append(resultQ);
        if (resultQ.accepted) {
          alternation_concatSymbol.length += resultQ.length;
          alternation_position += resultQ.length;
          Symbol custom_resultSymbol = createCustomSymbol(alternation_position);
          {
            resultNode.value = resultQ.value;
            resultNode.type = TokenType.QUOTED;
            resultNode.valid = resultQ.valid;
            completionContextTracker.closeAll(words, resultQ.position + resultQ.length);
          }
          alternation_concatSymbol.append(custom_resultSymbol);
          alternation_concatSymbol.accepted = custom_resultSymbol.accepted;
          alternation_concatSymbol.length += custom_resultSymbol.length;
        }
        alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
        alternation_resultSymbol.append(alternation_concatSymbol);
        if (alternation_concatSymbol.accepted) {
          alternation_resultSymbol.length = alternation_concatSymbol.length;
        }
      }
      resultNode.setSymbol(words, alternation_resultSymbol);
    }
    fireNonTerminalExit("FieldValue", resultNode.accepted, words, inPosition, resultNode.length);
    // Valid quoted values get the TEXT style, like phrases; other valid values get FIELD_VALUE;
    // any value failing its context check gets ERROR.
    resultNode.setStyle((resultNode.valid ? (resultNode.type == TokenType.QUOTED ? Style.TEXT : Style.FIELD_VALUE) : Style.ERROR).getStyleClass());
    return resultNode;
  }

  /**
   * Tuple is a name, an opening parenthesis and a first element, then any number of
   * comma-separated elements, closed by a closing parenthesis or end of input. An element is a
   * Field followed by GARBAGE, or GARBAGE alone, where GARBAGE stops at
   * TUPLE_FIELD_NAME_STOP_WORDS. Each parsed Field is recorded on the tuple's context with
   * addField. The tracker gets tupleFields after the opening parenthesis and after each comma, and
   * tupleComma after each field. Because end of input also closes it, a partly typed tuple still
   * parses.
   */
  public TupleASTNode ruleTuple(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("Tuple");
    TupleASTNode resultNode = new TupleASTNode(TUPLE);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      FieldNameASTNode resultFieldName = ruleFieldName(words, concat_position, caret, queryContext.getTupleNameContext());
      resultNode.addChild("name", resultFieldName);
      concat_concatSymbol.append(resultFieldName);
      if (resultFieldName.accepted) {
        concat_concatSymbol.length += resultFieldName.length;
        concat_position += resultFieldName.length;
        // The opening parenthesis must be the word immediately after the name, with no space
        // between them.
        Symbol terminal_resultSymbol = createTerminalSymbol(words, concat_position, "(", caret, "", false);
        concat_concatSymbol.append(terminal_resultSymbol);
        if (terminal_resultSymbol.accepted) {
          concat_concatSymbol.length += terminal_resultSymbol.length;
          concat_position += terminal_resultSymbol.length;
          Symbol custom_resultSymbol = createCustomSymbol(concat_position);
          {
            completionContextTracker.closeAll(words, terminal_resultSymbol.position);
            // The tuple's field context is looked up by the name's text; an unknown name falls
            // back to TupleContext.DUMMY, so the ruleField and addField calls below never receive
            // null.
            resultNode.tupleContext = queryContext.getTupleNameContext().getFieldNameContext(resultFieldName.value);
            if (resultNode.tupleContext == null) {
              resultNode.tupleContext = TupleContext.DUMMY;
            }
            // false marks the first field slot; the call after each comma passes true instead.
            completionContextTracker.tupleFields(words, custom_resultSymbol.position, resultFieldName.value, resultNode.tupleContext, false);
          }
          concat_concatSymbol.append(custom_resultSymbol);
          if (custom_resultSymbol.accepted) {
            concat_concatSymbol.length += custom_resultSymbol.length;
            concat_position += custom_resultSymbol.length;
            ASTNode resultS = ruleS(words, concat_position, caret);
            resultNode.addChild(null, resultS);
            concat_concatSymbol.append(resultS);
            if (resultS.accepted) {
              concat_concatSymbol.length += resultS.length;
              concat_position += resultS.length;
              Symbol alternation_resultSymbol = createAlternationSymbol(concat_position);
              if (!alternation_resultSymbol.accepted) {
                int alternation_position = concat_position;
                Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
                {
                  // Fields inside the tuple are validated by tupleContext, passed to ruleField as
                  // its field-name context, so value contexts come from the tuple as well.
                  FieldASTNode resultField = ruleField(words, alternation_position, caret, resultNode.tupleContext);
                  resultNode.addChild("head", resultField);
                  alternation_concatSymbol.append(resultField);
                  if (resultField.accepted) {
                    alternation_concatSymbol.length += resultField.length;
                    alternation_position += resultField.length;
                    Symbol custom_resultSymbol2 = createCustomSymbol(alternation_position);
                    {
                      // The accepted Field's first name child and first value child are read back
                      // to record the pair; both exist because the Field reached its value step.
                      // addField runs as soon as the field is parsed, even if the Tuple is
                      // rejected later.
                      resultNode.tupleContext.addField(((FieldNameASTNode)Sequence.<ASTNode>fromIterable(ASTNode.getChildren(resultField, "name")).first()).value, ((FieldValueASTNode)Sequence.<ASTNode>fromIterable(ASTNode.getChildren(resultField, "value")).first()).value);
                      completionContextTracker.tupleComma(words, custom_resultSymbol2.position);
                    }
                    alternation_concatSymbol.append(custom_resultSymbol2);
                    if (custom_resultSymbol2.accepted) {
                      alternation_concatSymbol.length += custom_resultSymbol2.length;
                      alternation_position += custom_resultSymbol2.length;
                      // GARBAGE here absorbs any words after the field up to the next stop word,
                      // so stray text inside an element does not break the tuple; it may cover no
                      // words at all.
                      GARBAGEASTNode resultGARBAGE = ruleGARBAGE(words, alternation_position, caret, QueryConsts.TUPLE_FIELD_NAME_STOP_WORDS);
                      resultNode.addChild(null, resultGARBAGE);
                      alternation_concatSymbol.append(resultGARBAGE);
                      alternation_concatSymbol.accepted = resultGARBAGE.accepted;
                      alternation_concatSymbol.length += resultGARBAGE.length;
                    }
                  }
                }
                alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
                alternation_resultSymbol.append(alternation_concatSymbol);
                if (alternation_concatSymbol.accepted) {
                  alternation_resultSymbol.length = alternation_concatSymbol.length;
                }
              }
              if (!alternation_resultSymbol.accepted) {
                // Fallback when no Field parses at this position: the element is whatever GARBAGE
                // covers up to a stop word.
                GARBAGEASTNode resultGARBAGE2 = ruleGARBAGE(words, concat_position, caret, QueryConsts.TUPLE_FIELD_NAME_STOP_WORDS);
                resultNode.addChild(null, resultGARBAGE2);
                alternation_resultSymbol.accepted = resultGARBAGE2.accepted;
                alternation_resultSymbol.append(resultGARBAGE2);
                if (resultGARBAGE2.accepted) {
                  alternation_resultSymbol.length = resultGARBAGE2.length;
                }
              }
              concat_concatSymbol.append(alternation_resultSymbol);
              if (alternation_resultSymbol.accepted) {
                concat_concatSymbol.length += alternation_resultSymbol.length;
                // The comma loop starts only after the first element is accepted.
                concat_position += alternation_resultSymbol.length;
                int transitive_position = concat_position;
                Symbol transitive_resultSymbol = createTransitiveSymbol(transitive_position);
                // Each pass handles one more element; a pass is rejected, ending the loop, when no
                // comma follows the optional space.
                for (;;) {
                  int concat_position2 = transitive_position;
                  Symbol concat_concatSymbol2 = createConcatenationSymbol(concat_position2);
                  ASTNode resultS2 = ruleS(words, concat_position2, caret);
                  resultNode.addChild(null, resultS2);
                  concat_concatSymbol2.append(resultS2);
                  if (resultS2.accepted) {
                    concat_concatSymbol2.length += resultS2.length;
                    concat_position2 += resultS2.length;
                    // The comma is matched as its own word after an optional space.
                    Symbol terminal_resultSymbol2 = createTerminalSymbol(words, concat_position2, ",", caret, "", false);
                    concat_concatSymbol2.append(terminal_resultSymbol2);
                    if (terminal_resultSymbol2.accepted) {
                      concat_concatSymbol2.length += terminal_resultSymbol2.length;
                      concat_position2 += terminal_resultSymbol2.length;
                      Symbol custom_resultSymbol3 = createCustomSymbol(concat_position2);
                      {
                        // Contexts are closed at the comma's word, then a field-name context for
                        // the next slot opens with true to mark a later element.
                        completionContextTracker.closeAll(words, terminal_resultSymbol2.position);
                        completionContextTracker.tupleFields(words, custom_resultSymbol3.position, resultFieldName.value, resultNode.tupleContext, true);
                      }
                      concat_concatSymbol2.append(custom_resultSymbol3);
                      if (custom_resultSymbol3.accepted) {
                        concat_concatSymbol2.length += custom_resultSymbol3.length;
                        concat_position2 += custom_resultSymbol3.length;
                        ASTNode resultS3 = ruleS(words, concat_position2, caret);
                        resultNode.addChild(null, resultS3);
                        concat_concatSymbol2.append(resultS3);
                        if (resultS3.accepted) {
                          concat_concatSymbol2.length += resultS3.length;
                          concat_position2 += resultS3.length;
                          Symbol alternation_resultSymbol2 = createAlternationSymbol(concat_position2);
                          if (!alternation_resultSymbol2.accepted) {
                            int alternation_position2 = concat_position2;
                            Symbol alternation_concatSymbol2 = createConcatenationSymbol(alternation_position2);
                            {
                              FieldASTNode resultField2 = ruleField(words, alternation_position2, caret, resultNode.tupleContext);
                              resultNode.addChild("tail", resultField2);
                              alternation_concatSymbol2.append(resultField2);
                              if (resultField2.accepted) {
                                alternation_concatSymbol2.length += resultField2.length;
                                alternation_position2 += resultField2.length;
                                Symbol custom_resultSymbol4 = createCustomSymbol(alternation_position2);
                                {
                                  resultNode.tupleContext.addField(((FieldNameASTNode)Sequence.<ASTNode>fromIterable(ASTNode.getChildren(resultField2, "name")).first()).value, ((FieldValueASTNode)Sequence.<ASTNode>fromIterable(ASTNode.getChildren(resultField2, "value")).first()).value);
                                  completionContextTracker.tupleComma(words, custom_resultSymbol4.position);
                                }
                                alternation_concatSymbol2.append(custom_resultSymbol4);
                                if (custom_resultSymbol4.accepted) {
                                  alternation_concatSymbol2.length += custom_resultSymbol4.length;
                                  alternation_position2 += custom_resultSymbol4.length;
                                  GARBAGEASTNode resultGARBAGE3 = ruleGARBAGE(words, alternation_position2, caret, QueryConsts.TUPLE_FIELD_NAME_STOP_WORDS);
                                  resultNode.addChild(null, resultGARBAGE3);
                                  alternation_concatSymbol2.append(resultGARBAGE3);
                                  alternation_concatSymbol2.accepted = resultGARBAGE3.accepted;
                                  alternation_concatSymbol2.length += resultGARBAGE3.length;
                                }
                              }
                            }
                            alternation_resultSymbol2.accepted = alternation_concatSymbol2.accepted;
                            alternation_resultSymbol2.append(alternation_concatSymbol2);
                            if (alternation_concatSymbol2.accepted) {
                              alternation_resultSymbol2.length = alternation_concatSymbol2.length;
                            }
                          }
                          if (!alternation_resultSymbol2.accepted) {
                            GARBAGEASTNode resultGARBAGE4 = ruleGARBAGE(words, concat_position2, caret, QueryConsts.TUPLE_FIELD_NAME_STOP_WORDS);
                            resultNode.addChild(null, resultGARBAGE4);
                            alternation_resultSymbol2.accepted = resultGARBAGE4.accepted;
                            alternation_resultSymbol2.append(resultGARBAGE4);
                            if (resultGARBAGE4.accepted) {
                              alternation_resultSymbol2.length = resultGARBAGE4.length;
                            }
                          }
                          concat_concatSymbol2.append(alternation_resultSymbol2);
                          concat_concatSymbol2.accepted = alternation_resultSymbol2.accepted;
                          concat_concatSymbol2.length += alternation_resultSymbol2.length;
                        }
                      }
                    }
                  }
                  transitive_resultSymbol.append(concat_concatSymbol2);
                  if (!concat_concatSymbol2.accepted) {
                    break;
                  }
                  transitive_resultSymbol.length += concat_concatSymbol2.length;
                  transitive_position += concat_concatSymbol2.length;
                }
                concat_concatSymbol.append(transitive_resultSymbol);
                if (transitive_resultSymbol.accepted) {
                  concat_concatSymbol.length += transitive_resultSymbol.length;
                  concat_position += transitive_resultSymbol.length;
                  Symbol alternation_resultSymbol3 = createAlternationSymbol(concat_position);
                  if (!alternation_resultSymbol3.accepted) {
                    int alternation_position3 = concat_position;
                    Symbol alternation_concatSymbol3 = createConcatenationSymbol(alternation_position3);
                    {
                      // The closing parenthesis's word position is where the remaining contexts
                      // are closed.
                      Symbol terminal_resultSymbol3 = createTerminalSymbol(words, alternation_position3, ")", caret, "", false);
                      alternation_concatSymbol3.append(terminal_resultSymbol3);
                      if (terminal_resultSymbol3.accepted) {
                        alternation_concatSymbol3.length += terminal_resultSymbol3.length;
                        alternation_position3 += terminal_resultSymbol3.length;
                        Symbol custom_resultSymbol5 = createCustomSymbol(alternation_position3);
                        {
                          completionContextTracker.closeAll(words, terminal_resultSymbol3.position);
                        }
                        alternation_concatSymbol3.append(custom_resultSymbol5);
                        alternation_concatSymbol3.accepted = custom_resultSymbol5.accepted;
                        alternation_concatSymbol3.length += custom_resultSymbol5.length;
                      }
                    }
                    alternation_resultSymbol3.accepted = alternation_concatSymbol3.accepted;
                    alternation_resultSymbol3.append(alternation_concatSymbol3);
                    if (alternation_concatSymbol3.accepted) {
                      alternation_resultSymbol3.length = alternation_concatSymbol3.length;
                    }
                  }
                  if (!alternation_resultSymbol3.accepted) {
                    // End of input also completes the tuple; on this path no closeAll call is
                    // made, leaving the closing of contexts to the enclosing rules.
                    Symbol eof_resultSymbol2 = createEofSymbol(words, concat_position);
                    alternation_resultSymbol3.accepted = eof_resultSymbol2.accepted;
                    alternation_resultSymbol3.append(eof_resultSymbol2);
                    if (eof_resultSymbol2.accepted) {
                      alternation_resultSymbol3.length = eof_resultSymbol2.length;
                    }
                  }
                  concat_concatSymbol.append(alternation_resultSymbol3);
                  // Acceptance of the whole Tuple is decided by this closing choice.
                  concat_concatSymbol.accepted = alternation_resultSymbol3.accepted;
                  concat_concatSymbol.length += alternation_resultSymbol3.length;
                }
              }
            }
          }
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("Tuple", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * Phrase is a double-quoted COMPLEX_TOKEN with no name context, so its token is always valid.
   * value holds the text between the quotes with escapes resolved, contexts are closed just after
   * the closing quote, and the node is always styled TEXT.
   */
  public PhraseASTNode rulePhrase(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("Phrase");
    PhraseASTNode resultNode = new PhraseASTNode(PHRASE);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      COMPLEX_TOKENASTNode resultT = ruleCOMPLEX_TOKEN(words, concat_position, caret, "\"", "\"", null);
      resultNode.addChild("t", resultT);
      concat_concatSymbol.append(resultT);
      if (resultT.accepted) {
        concat_concatSymbol.length += resultT.length;
        concat_position += resultT.length;
        Symbol custom_resultSymbol = createCustomSymbol(concat_position);
        {
          resultNode.value = resultT.value;
          completionContextTracker.closeAll(words, resultT.position + resultT.length);
        }
        concat_concatSymbol.append(custom_resultSymbol);
        concat_concatSymbol.accepted = custom_resultSymbol.accepted;
        concat_concatSymbol.length += custom_resultSymbol.length;
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("Phrase", resultNode.accepted, words, inPosition, resultNode.length);
    resultNode.setStyle(Style.TEXT.getStyleClass());
    return resultNode;
  }

  /**
   * Paren is an opening parenthesis followed either by OrExpression, an optional space and a
   * closing parenthesis or end of input, or by GARBAGE and a closing parenthesis. Treating end of
   * input as a closer lets an unclosed group at the end of the query parse. The GARBAGE
   * alternative is forced to reject.
   */
  public ASTNode ruleParen(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("Paren");
    ASTNode resultNode = new ASTNode(PAREN);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      Symbol terminal_resultSymbol = createTerminalSymbol(words, concat_position, "(", caret, "", false);
      concat_concatSymbol.append(terminal_resultSymbol);
      if (terminal_resultSymbol.accepted) {
        concat_concatSymbol.length += terminal_resultSymbol.length;
        concat_position += terminal_resultSymbol.length;
        Symbol custom_resultSymbol = createCustomSymbol(concat_position);
        {
          // Contexts opened before the parenthesis are closed at its word.
          completionContextTracker.closeAll(words, terminal_resultSymbol.position);
        }
        concat_concatSymbol.append(custom_resultSymbol);
        if (custom_resultSymbol.accepted) {
          concat_concatSymbol.length += custom_resultSymbol.length;
          concat_position += custom_resultSymbol.length;
          Symbol alternation_resultSymbol = createAlternationSymbol(concat_position);
          if (!alternation_resultSymbol.accepted) {
            int alternation_position = concat_position;
            Symbol alternation_concatSymbol = createConcatenationSymbol(alternation_position);
            {
              // The full OrExpression grammar recurses here, so parentheses can nest to any depth.
              ASTNode resultOrExpression = ruleOrExpression(words, alternation_position, caret);
              resultNode.addChild("or", resultOrExpression);
              alternation_concatSymbol.append(resultOrExpression);
              if (resultOrExpression.accepted) {
                alternation_concatSymbol.length += resultOrExpression.length;
                alternation_position += resultOrExpression.length;
                ASTNode resultS = ruleS(words, alternation_position, caret);
                resultNode.addChild(null, resultS);
                alternation_concatSymbol.append(resultS);
                if (resultS.accepted) {
                  alternation_concatSymbol.length += resultS.length;
                  alternation_position += resultS.length;
                  Symbol alternation_resultSymbol2 = createAlternationSymbol(alternation_position);
                  if (!alternation_resultSymbol2.accepted) {
                    int alternation_position2 = alternation_position;
                    Symbol alternation_concatSymbol2 = createConcatenationSymbol(alternation_position2);
                    {
                      Symbol terminal_resultSymbol2 = createTerminalSymbol(words, alternation_position2, ")", caret, "", false);
                      alternation_concatSymbol2.append(terminal_resultSymbol2);
                      if (terminal_resultSymbol2.accepted) {
                        alternation_concatSymbol2.length += terminal_resultSymbol2.length;
                        alternation_position2 += terminal_resultSymbol2.length;
                        Symbol custom_resultSymbol2 = createCustomSymbol(alternation_position2);
                        {
                          completionContextTracker.closeAll(words, terminal_resultSymbol2.position);
                        }
                        alternation_concatSymbol2.append(custom_resultSymbol2);
                        alternation_concatSymbol2.accepted = custom_resultSymbol2.accepted;
                        alternation_concatSymbol2.length += custom_resultSymbol2.length;
                      }
                    }
                    alternation_resultSymbol2.accepted = alternation_concatSymbol2.accepted;
                    alternation_resultSymbol2.append(alternation_concatSymbol2);
                    if (alternation_concatSymbol2.accepted) {
                      alternation_resultSymbol2.length = alternation_concatSymbol2.length;
                    }
                  }
                  if (!alternation_resultSymbol2.accepted) {
                    // Reached only when no closing parenthesis is at this position, so an unclosed
                    // group is accepted at the end of input and rejected anywhere else.
                    Symbol eof_resultSymbol = createEofSymbol(words, alternation_position);
                    alternation_resultSymbol2.accepted = eof_resultSymbol.accepted;
                    alternation_resultSymbol2.append(eof_resultSymbol);
                    if (eof_resultSymbol.accepted) {
                      alternation_resultSymbol2.length = eof_resultSymbol.length;
                    }
                  }
                  alternation_concatSymbol.append(alternation_resultSymbol2);
                  alternation_concatSymbol.accepted = alternation_resultSymbol2.accepted;
                  alternation_concatSymbol.length += alternation_resultSymbol2.length;
                }
              }
            }
            alternation_resultSymbol.accepted = alternation_concatSymbol.accepted;
            alternation_resultSymbol.append(alternation_concatSymbol);
            if (alternation_concatSymbol.accepted) {
              alternation_resultSymbol.length = alternation_concatSymbol.length;
            }
          }
          if (!alternation_resultSymbol.accepted) {
            int alternation_position3 = concat_position;
            Symbol alternation_concatSymbol3 = createConcatenationSymbol(alternation_position3);
            {
              // Recovery branch for content that is not an expression: GARBAGE stops at
              // INSIDE_PAREN_STOP_WORDS, then a closing parenthesis is required.
              GARBAGEASTNode resultGARBAGE = ruleGARBAGE(words, alternation_position3, caret, QueryConsts.INSIDE_PAREN_STOP_WORDS);
              resultNode.addChild(null, resultGARBAGE);
              alternation_concatSymbol3.append(resultGARBAGE);
              if (resultGARBAGE.accepted) {
                alternation_concatSymbol3.length += resultGARBAGE.length;
                alternation_position3 += resultGARBAGE.length;
                Symbol terminal_resultSymbol3 = createTerminalSymbol(words, alternation_position3, ")", caret, "", false);
                alternation_concatSymbol3.append(terminal_resultSymbol3);
                if (terminal_resultSymbol3.accepted) {
                  alternation_concatSymbol3.length += terminal_resultSymbol3.length;
                  alternation_position3 += terminal_resultSymbol3.length;
                  Symbol custom_resultSymbol3 = createCustomSymbol(alternation_position3);
                  {
                    completionContextTracker.closeAll(words, terminal_resultSymbol3.position);
                  }
                  {
                    // Setting this false makes the branch always reject, so a Paren is never
                    // accepted through garbage; the closeAll just above still runs whenever the
                    // closing parenthesis is found.
                    custom_resultSymbol3.accepted = false;
                  }
                  alternation_concatSymbol3.append(custom_resultSymbol3);
                  alternation_concatSymbol3.accepted = custom_resultSymbol3.accepted;
                  alternation_concatSymbol3.length += custom_resultSymbol3.length;
                }
              }
            }
            alternation_resultSymbol.accepted = alternation_concatSymbol3.accepted;
            alternation_resultSymbol.append(alternation_concatSymbol3);
            if (alternation_concatSymbol3.accepted) {
              alternation_resultSymbol.length = alternation_concatSymbol3.length;
            }
          }
          concat_concatSymbol.append(alternation_resultSymbol);
          concat_concatSymbol.accepted = alternation_resultSymbol.accepted;
          concat_concatSymbol.length += alternation_resultSymbol.length;
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("Paren", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * Text is a SIMPLE_TOKEN followed by any number of further tokens, each after an optional space,
   * where no token may be in QueryConsts.KEYWORDS compared in lower case. Token values are joined
   * with a single space into value. Example: for plain words foo and bar followed by a keyword,
   * value is foo bar, and the keyword with the space before it is left for the enclosing rule.
   */
  public TextASTNode ruleText(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("Text");
    TextASTNode resultNode = new TextASTNode(TEXT);
    {
      int concat_position = inPosition;
      Symbol concat_concatSymbol = createConcatenationSymbol(concat_position);
      {
        int concat_position2 = concat_position;
        Symbol concat_concatSymbol2 = createConcatenationSymbol(concat_position2);
        SIMPLE_TOKENASTNode resultSIMPLE_TOKEN = ruleSIMPLE_TOKEN(words, concat_position2, caret, null);
        resultNode.addChild("tHead", resultSIMPLE_TOKEN);
        concat_concatSymbol2.append(resultSIMPLE_TOKEN);
        if (resultSIMPLE_TOKEN.accepted) {
          concat_concatSymbol2.length += resultSIMPLE_TOKEN.length;
          concat_position2 += resultSIMPLE_TOKEN.length;
          Symbol custom_resultSymbol = createCustomSymbol(concat_position2);
          {
            // A keyword as the first token rejects the whole Text, so Item fails there and the
            // word stays available to the operator rules.
            custom_resultSymbol.accepted = !SetSequence.fromSet(QueryConsts.KEYWORDS).contains(resultSIMPLE_TOKEN.value.toLowerCase());
            if (custom_resultSymbol.accepted) {
              resultNode.value = resultSIMPLE_TOKEN.value;
            }
          }
          concat_concatSymbol2.append(custom_resultSymbol);
          concat_concatSymbol2.accepted = custom_resultSymbol.accepted;
          concat_concatSymbol2.length += custom_resultSymbol.length;
        }
        // The inner concatenation holds the head token together with its keyword check.
        concat_concatSymbol.append(concat_concatSymbol2);
        if (concat_concatSymbol2.accepted) {
          concat_concatSymbol.length += concat_concatSymbol2.length;
          concat_position += concat_concatSymbol2.length;
          int transitive_position = concat_position;
          Symbol transitive_resultSymbol = createTransitiveSymbol(transitive_position);
          // A rejected pass breaks the loop without adding its length, so Text ends right after
          // its last accepted token.
          for (;;) {
            int concat_position3 = transitive_position;
            Symbol concat_concatSymbol3 = createConcatenationSymbol(concat_position3);
            ASTNode resultS = ruleS(words, concat_position3, caret);
            resultNode.addChild(null, resultS);
            concat_concatSymbol3.append(resultS);
            if (resultS.accepted) {
              concat_concatSymbol3.length += resultS.length;
              concat_position3 += resultS.length;
              SIMPLE_TOKENASTNode resultSIMPLE_TOKEN2 = ruleSIMPLE_TOKEN(words, concat_position3, caret, null);
              resultNode.addChild("tTail", resultSIMPLE_TOKEN2);
              concat_concatSymbol3.append(resultSIMPLE_TOKEN2);
              if (resultSIMPLE_TOKEN2.accepted) {
                concat_concatSymbol3.length += resultSIMPLE_TOKEN2.length;
                concat_position3 += resultSIMPLE_TOKEN2.length;
                Symbol custom_resultSymbol2 = createCustomSymbol(concat_position3);
                {
                  custom_resultSymbol2.accepted = !SetSequence.fromSet(QueryConsts.KEYWORDS).contains(resultSIMPLE_TOKEN2.value.toLowerCase());
                  if (custom_resultSymbol2.accepted) {
                    // value grows by one token per accepted pass: after foo and bar it reads foo
                    // bar.
                    resultNode.value = resultNode.value + ' ' + resultSIMPLE_TOKEN2.value;
                  }
                }
                concat_concatSymbol3.append(custom_resultSymbol2);
                concat_concatSymbol3.accepted = custom_resultSymbol2.accepted;
                concat_concatSymbol3.length += custom_resultSymbol2.length;
              }
            }
            transitive_resultSymbol.append(concat_concatSymbol3);
            if (!concat_concatSymbol3.accepted) {
              break;
            }
            transitive_resultSymbol.length += concat_concatSymbol3.length;
            transitive_position += concat_concatSymbol3.length;
          }
          concat_concatSymbol.append(transitive_resultSymbol);
          concat_concatSymbol.accepted = transitive_resultSymbol.accepted;
          concat_concatSymbol.length += transitive_resultSymbol.length;
        }
      }
      resultNode.setSymbol(words, concat_concatSymbol);
    }
    fireNonTerminalExit("Text", resultNode.accepted, words, inPosition, resultNode.length);
    resultNode.setStyle(Style.TEXT.getStyleClass());
    return resultNode;
  }

  /**
   * Consumes words from inPosition up to, but not including, the first space word or the first
   * punctuation word in QueryConsts.COMPLEX_CHARS; other punctuation joins the token. It accepts
   * only if at least one word was taken, and value is those words joined by Word.toString, whose
   * end index is the last consumed word, hence the minus one. valid is true without a name
   * context, otherwise the context's verdict.
   */
  public SIMPLE_TOKENASTNode ruleSIMPLE_TOKEN(List<Word> words, int inPosition, int caret, NameContext nameContext) {
    fireNonTerminalEnter("SIMPLE_TOKEN");
    SIMPLE_TOKENASTNode resultNode = new SIMPLE_TOKENASTNode(S_I_M_P_L_E__T_O_K_E_N);
    {
      Symbol custom_resultSymbol = createCustomSymbol(inPosition);
      {
        custom_resultSymbol.length = 0;
        // length counts the consumed words; the loop also stops at the end of the list.
        while (custom_resultSymbol.position + custom_resultSymbol.length < ListSequence.fromList(words).count()) {
          Word w = ListSequence.fromList(words).getElement(custom_resultSymbol.position + custom_resultSymbol.length);
          // && binds tighter than ||: any SPACE word stops the token, but a PUNCTUATION word stops
          // it only when it is one of the complex characters.
          if (equalsSpaceType(w.getType(), Word.Type.SPACE) || equalsPunctuationType(w.getType(), Word.Type.PUNCTUATION) && SetSequence.fromSet(QueryConsts.COMPLEX_CHARS).contains(w.getWord())) {
            break;
          }
          custom_resultSymbol.length++;
        }
        // A token of zero words is rejected, as when inPosition is at a space word or at the end
        // of the list.
        custom_resultSymbol.accepted = custom_resultSymbol.length > 0;
        if (custom_resultSymbol.accepted) {
          resultNode.value = Word.toString(words, custom_resultSymbol.position, custom_resultSymbol.position + custom_resultSymbol.length - 1);
          resultNode.valid = nameContext == null || nameContext.isValid(resultNode.value);
        }
      }
      resultNode.setSymbol(words, custom_resultSymbol);
    }
    fireNonTerminalExit("SIMPLE_TOKEN", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * Matches a delimited token: the word at inPosition must equal open, then words are gathered
   * until one equals close, which is consumed but not stored. Both delimiters are compared after
   * lower-casing. If the list ends first, the token is still accepted with what was gathered, so
   * an unterminated brace or quote covers the rest of the input.
   */
  public COMPLEX_TOKENASTNode ruleCOMPLEX_TOKEN(List<Word> words, int inPosition, int caret, String open, String close, NameContext nameContext) {
    fireNonTerminalEnter("COMPLEX_TOKEN");
    COMPLEX_TOKENASTNode resultNode = new COMPLEX_TOKENASTNode(C_O_M_P_L_E_X__T_O_K_E_N);
    {
      Symbol custom_resultSymbol = createCustomSymbol(inPosition);
      {
        // An inPosition at or past the end of the list rejects at once.
        if (custom_resultSymbol.position < ListSequence.fromList(words).count()) {
          custom_resultSymbol.accepted = equalsOpenToken(ListSequence.fromList(words).getElement(custom_resultSymbol.position).getWord().toLowerCase(), open.toLowerCase());
        } else {
          custom_resultSymbol.accepted = false;
        }
        if (custom_resultSymbol.accepted) {
          custom_resultSymbol.length = 1;
          // A backslash word escapes the next word: an escaped closer is kept without its
          // backslash and does not end the token, while any other escaped word keeps the
          // backslash. Example with quotes: the six words quote, a, backslash, quote, b, quote
          // give length 6 and a value of a, a quote, then b.
          boolean escape = false;
          StringBuilder b = new StringBuilder();
          while (custom_resultSymbol.position + custom_resultSymbol.length < ListSequence.fromList(words).count()) {
            String curWord = ListSequence.fromList(words).getElement(custom_resultSymbol.position + custom_resultSymbol.length).getWord();
            if (escape) {
              escape = false;
              if (equalsEscapedClose(curWord.toLowerCase(), close.toLowerCase())) {
                b.append(curWord);
              } else {
                b.append('\\').append(curWord);
              }
              custom_resultSymbol.length++;
              continue;
            }
            // A backslash that is the last word is consumed but adds nothing to value.
            if (equalsBackslash(curWord, "\\")) {
              escape = true;
              custom_resultSymbol.length++;
              continue;
            }
            if (equalsClose(curWord.toLowerCase(), close.toLowerCase())) {
              custom_resultSymbol.length++;
              break;
            }
            b.append(curWord);
            custom_resultSymbol.length++;
          }
          resultNode.value = b.toString();
          // valid is computed only for accepted tokens and uses the text between the delimiters,
          // not the delimiters themselves.
          resultNode.valid = nameContext == null || nameContext.isValid(resultNode.value);
        }
      }
      resultNode.setSymbol(words, custom_resultSymbol);
    }
    fireNonTerminalExit("COMPLEX_TOKEN", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * S matches one optional space word by wrapping a single-space terminal in createOptionalSymbol,
   * so rules can place it between tokens without making whitespace mandatory.
   */
  public ASTNode ruleS(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("S");
    ASTNode resultNode = new ASTNode(S);
    {
      Symbol optional_resultSymbol = createOptionalSymbol(inPosition, createTerminalSymbol(words, inPosition, " ", caret, "", false));
      resultNode.setSymbol(words, optional_resultSymbol);
    }
    fireNonTerminalExit("S", resultNode.accepted, words, inPosition, resultNode.length);
    return resultNode;
  }

  /**
   * Keyword terminal for or; the node is given the OPERATOR style whether or not it matched.
   */
  public ASTNode ruleor(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("or");
    ASTNode resultNode = new ASTNode(OR);
    {
      Symbol resultSymbol = createTerminalSymbol(words, inPosition, "or", caret, "", false);
      resultNode.setSymbol(words, resultSymbol);
    }
    fireNonTerminalExit("or", resultNode.accepted, words, inPosition, resultNode.length);
    resultNode.setStyle(Style.OPERATOR.getStyleClass());
    return resultNode;
  }

  /**
   * Keyword terminal for and, built and styled the same way as ruleor.
   */
  public ASTNode ruleand(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("and");
    ASTNode resultNode = new ASTNode(AND);
    {
      Symbol resultSymbol = createTerminalSymbol(words, inPosition, "and", caret, "", false);
      resultNode.setSymbol(words, resultSymbol);
    }
    fireNonTerminalExit("and", resultNode.accepted, words, inPosition, resultNode.length);
    resultNode.setStyle(Style.OPERATOR.getStyleClass());
    return resultNode;
  }

  /**
   * Keyword terminal for not, built and styled the same way as ruleor.
   */
  public ASTNode rulenot(List<Word> words, int inPosition, int caret) {
    fireNonTerminalEnter("not");
    ASTNode resultNode = new ASTNode(NOT);
    {
      Symbol resultSymbol = createTerminalSymbol(words, inPosition, "not", caret, "", false);
      resultNode.setSymbol(words, resultSymbol);
    }
    fireNonTerminalExit("not", resultNode.accepted, words, inPosition, resultNode.length);
    resultNode.setStyle(Style.OPERATOR.getStyleClass());
    return resultNode;
  }

  /**
   * Consumes words from inPosition up to, but not including, the first whose lower-cased text is
   * in stopWords, or to the end of the list when stopWords is null. Only length and value are set
   * here; acceptance is left as createCustomSymbol made it. A non-empty run is given the ERROR
   * style, an empty one no style at all.
   */
  public GARBAGEASTNode ruleGARBAGE(List<Word> words, int inPosition, int caret, Set<String> stopWords) {
    fireNonTerminalEnter("GARBAGE");
    GARBAGEASTNode resultNode = new GARBAGEASTNode(G_A_R_B_A_G_E);
    {
      Symbol custom_resultSymbol = createCustomSymbol(inPosition);
      {
        custom_resultSymbol.length = 0;
        while (custom_resultSymbol.position + custom_resultSymbol.length < ListSequence.fromList(words).count()) {
          Word w = ListSequence.fromList(words).getElement(custom_resultSymbol.position + custom_resultSymbol.length);
          if ((stopWords != null) && SetSequence.fromSet(stopWords).contains(w.getWord().toLowerCase())) {
            break;
          }
          custom_resultSymbol.length++;
        }
        if (custom_resultSymbol.length > 0) {
          resultNode.value = Word.toString(words, custom_resultSymbol.position, custom_resultSymbol.position + custom_resultSymbol.length - 1);
        } else {
          resultNode.value = "";
        }
      }
      resultNode.setSymbol(words, custom_resultSymbol);
    }
    fireNonTerminalExit("GARBAGE", resultNode.accepted, words, inPosition, resultNode.length);
    resultNode.setStyle(isNotEmpty(resultNode.value) ? Style.ERROR.getStyleClass() : null);
    return resultNode;
  }

  /**
   * Delegates to the inherited BaseParser.parse with the raw query text.
   */
  public ASTNode parseQuery(String query) {
    return parse(query);
  }

  public CompletionContextTracker getCompletionContextTracker() {
    return completionContextTracker;
  }

  /**
   * Replaces the tracker for later callbacks; since rule methods read the field at each call,
   * changing it during a parse would split callbacks between two trackers.
   */
  public void setCompletionContextTracker(CompletionContextTracker tracker) {
    completionContextTracker = tracker;
  }

  /**
   * Null-safe equality: true when both arguments are null, otherwise a.equals(b); the six helpers
   * share this body and differ only in name.
   */
  private static boolean equalsSpaceType(Object a, Object b) {
    return a != null ? a.equals(b) : a == b;
  }

  private static boolean equalsPunctuationType(Object a, Object b) {
    return a != null ? a.equals(b) : a == b;
  }

  private static boolean equalsOpenToken(Object a, Object b) {
    return a != null ? a.equals(b) : a == b;
  }

  private static boolean equalsEscapedClose(Object a, Object b) {
    return a != null ? a.equals(b) : a == b;
  }

  private static boolean equalsBackslash(Object a, Object b) {
    return a != null ? a.equals(b) : a == b;
  }

  private static boolean equalsClose(Object a, Object b) {
    return a != null ? a.equals(b) : a == b;
  }

  /**
   * ruleGARBAGE uses this to decide whether its value gets the ERROR style.
   */
  public static boolean isNotEmpty(String str) {
    return str != null && str.length() > 0;
  }

  /**
   * Field node; valueContext is filled in by ruleField from the name's text and reused by the
   * value rule and the fieldValue callback.
   */
  public static class FieldASTNode extends ASTNode {
    public NameContext valueContext;

    public FieldASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * FieldName node; value, type and valid stay at their defaults of null, null and false unless a
   * token alternative matched.
   */
  public static class FieldNameASTNode extends ASTNode {
    public String value;
    public TokenType type;
    public boolean valid;

    public FieldNameASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * FieldValue node; type is SIMPLE, COMPLEX or QUOTED according to the alternative that matched,
   * and together with valid it picks the style.
   */
  public static class FieldValueASTNode extends ASTNode {
    public String value;
    public TokenType type;
    public boolean valid;

    public FieldValueASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * Tuple node; tupleContext is set once the opening parenthesis matches, falling back to
   * TupleContext.DUMMY, and receives each parsed field through addField.
   */
  public static class TupleASTNode extends ASTNode {
    public TupleContext tupleContext;
    public CompletionContext cc;

    public TupleASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * Phrase node; value is the text between the quotes with escapes resolved.
   */
  public static class PhraseASTNode extends ASTNode {
    public String value;

    public PhraseASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * Text node; value is its tokens joined by single spaces.
   */
  public static class TextASTNode extends ASTNode {
    public String value;

    public TextASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * Plain-token node; value is the consumed words as text, and valid is the name context's
   * verdict, or true when there is no context.
   */
  public static class SIMPLE_TOKENASTNode extends ASTNode {
    public String value;
    public boolean valid;

    public SIMPLE_TOKENASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * Delimited-token node; value excludes the delimiters and has escapes resolved.
   */
  public static class COMPLEX_TOKENASTNode extends ASTNode {
    public String value;
    public boolean valid;

    public COMPLEX_TOKENASTNode(ASTType astType) {
      super(astType);
    }
  }

  /**
   * Node for words no other rule consumed; value is the empty string when no words were consumed.
   */
  public static class GARBAGEASTNode extends ASTNode {
    public String value;

    public GARBAGEASTNode(ASTType astType) {
      super(astType);
    }
  }
}
