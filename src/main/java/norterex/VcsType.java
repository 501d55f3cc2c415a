package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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


  /**
   * The type of the repository a path lies in: that of the nearest directory at or above it holding a {@code .hg}
   * (Mercurial) or a {@code .git} (Git: a directory, or a file in submodules and linked worktrees); where one
   * directory holds both, Mercurial. Null outside any repository.
   */
  @Nullable
  public static VcsType detect(@NotNull File path)
  {
    // Climbs from the absolute path, so a relative path still reaches its real parents. The path
    // itself is checked first.
    for (File dir = path.getAbsoluteFile(); dir != null; dir = dir.getParentFile())
    {
      // Checked before .git in the same directory, so Mercurial wins when both are present.
      if (new File(dir, ".hg").isDirectory())
        return HG;
      // exists() accepts .git as either a directory or a file.
      if (new File(dir, ".git").exists())
        return GIT;
    }
    return null;
  }
}
