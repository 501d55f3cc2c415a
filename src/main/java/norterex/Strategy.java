package norterex;

/**
 * How a pull request's source is integrated into its target: merged, or rebased onto it so that the target takes
 * only the source's commits ({@link #SourceOnly}).
 */
public enum Strategy {
    Merge, SourceOnly
}
