/*
 * Commit text formatter for the annotate frame that keeps the base formatting except for commit
 * ids, which go through CommitIds.toDisplayString.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

class AnnotateTextFormatter extends CommitTextFormatter {
  final AnnotateFrame owner;

  /**
   * The owning frame is stored; the other arguments go unchanged to the base formatter.
   */
  AnnotateTextFormatter(AnnotateFrame owner, DateFormat dateFormat, boolean highlighting, FilePath cwd) {
    super(dateFormat, highlighting, cwd);
    this.owner = owner;
  }

  @Override
  public String formatCommitId(@NotNull final CommitInfo commit) {
    if (commit == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return CommitIds.toDisplayString(commit.getId());
  }
}
