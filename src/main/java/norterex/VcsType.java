package norterex;

/**
 * A VCS type corresponds to a local repository type.
 */
public enum VcsType
{

  /** The Git type. */
  GIT("Git"),

  /** The Mercurial type. */
  HG("Mercurial"),

  /** The Subversion type. */
  SVN("SVN");


  private final String displayName;


  VcsType(String displayName)
  {
    this.displayName = displayName;
  }


  public String getDisplayName()
  {
    return displayName;
  }
}
