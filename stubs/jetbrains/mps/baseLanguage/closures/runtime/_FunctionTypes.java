package jetbrains.mps.baseLanguage.closures.runtime;

/**
 * Stand-in for the maker's closures runtime, which is not served: the function types the project
 * uses.
 */
public class _FunctionTypes {
  /**
   * A function of two parameters that returns R.
   */
  public interface _return_P2_E0<R, P1, P2> {
    R invoke(P1 p1, P2 p2);
  }
}
