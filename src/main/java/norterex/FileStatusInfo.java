/*
 * Holds the status of one file, all fixed at construction: its index and working-tree states, the
 * staged and duplicate flags, an old and a current path, a modification time and a size. toString
 * renders these values for diagnostics.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FileStatusInfo {
  /**
   * toString shows oldPath in parentheses only when Equality.equal says it differs from path.
   */
  private final FilePath oldPath;
  private final FilePath path;
  private final boolean staged;
  private final boolean duplicate;
  private final StatusEntry indexStatus;
  private final WorkingTreeStatus workingTreeStatus;
  private final long lastModified;
  private final long size;

  public FileStatusInfo(@NotNull FilePath oldPath, @NotNull FilePath path, boolean staged, boolean duplicate, final StatusEntry indexStatus, @NotNull WorkingTreeStatus workingTreeStatus, final long lastModified, final long size) {
    super();
    this.oldPath = oldPath;
    this.path = path;
    this.staged = staged;
    this.duplicate = duplicate;
    this.indexStatus = indexStatus;
    this.workingTreeStatus = workingTreeStatus;
    this.lastModified = lastModified;
    this.size = size;
  }

  @Override
  public String toString() {
    // Example: with path P, a differing oldPath Q and duplicate set, the output is P(Q)
    // indexStatus = [...] workingTreeStatus=[...]Duplicate!, where the marker follows the closing
    // bracket with no space.
    return this.path + (!Equality.equal(this.oldPath, this.path)?"(" + this.oldPath + ")":"") + " indexStatus = [" + this.indexStatus + "]" + " workingTreeStatus=[" + this.workingTreeStatus + "]" + (this.duplicate?"Duplicate!":"");
  }

  @NotNull
  public FilePath getOldPath() {
    return this.oldPath;
  }

  @NotNull
  public FilePath getPath() {
    return this.path;
  }

  public boolean isStaged() {
    return this.staged;
  }

  public boolean isDuplicate() {
    return this.duplicate;
  }

  public StatusEntry getIndexStatus() {
    return this.indexStatus;
  }

  @NotNull
  public WorkingTreeStatus getWorkingTreeStatus() {
    return this.workingTreeStatus;
  }

  public long getLastModified() {
    return this.lastModified;
  }

  public long getSize() {
    return this.size;
  }
}
