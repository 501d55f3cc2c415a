package norterex;

public class PriorityOption extends RevisionChange {

  private final boolean enabled;
  private final int priority;

  public PriorityOption( BookmarkName bookmark, boolean enabled, int priority ) {
    super( bookmark );
    this.enabled = enabled;
    this.priority = priority;
  }

  @Override
  public boolean isLocal() {
    return false;
  }

  @Override
  public boolean isRemote() {
    return true;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getPriority() {
    return priority;
  }

}
