/*
 * RevisionChange for a bookmark that always reports remote and never local, carrying a revision
 * number and a localTag flag unrelated to isLocal.
 */
package norterex;

public class PriorityOption extends RevisionChange {

  private final boolean localTag;
  private final int revision;

  public PriorityOption( BookmarkName bookmark, boolean localTag, int revision ) {
    super( bookmark );
    this.localTag = localTag;
    this.revision = revision;
  }

  @Override
  public boolean isLocal() {
    return false;
  }

  @Override
  public boolean isRemote() {
    return true;
  }

  public boolean isLocalTag() {
    return localTag;
  }

  public int getRevision() {
    return revision;
  }

}
