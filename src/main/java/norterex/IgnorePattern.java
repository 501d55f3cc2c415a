package norterex;

/**
 * Matches a relative path against a pattern, or more general, against
 * a regular expression.
 */
public interface IgnorePattern
{

  /**
   * Matches the path against this pattern.
   *
   * @param path the path to the root, e.g. "src/works/commands/CommitContext.java"
   * @param matchChildren flag whether sub-paths should match
   * @return true if the path matches this pattern, false otherwise
   */
  public boolean matches(String path, boolean matchChildren);


  /**
   * Inquires whether this ignore pattern is negated.
   *
   * @return true if a matching file should be included, false to ignore
   */
  public boolean isNegated();
}
