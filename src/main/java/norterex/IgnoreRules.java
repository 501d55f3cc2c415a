package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jgit.lib.Constants;

/**
 * One layer per ignore file, with its rules in file order. Layers are chained through their
 * parents, and the innermost layer is consulted first.
 */
class IgnoreRules extends IgnoreLayer
{
  private static final Logger2 log = LoggerFactory.create("norterex.status.ignore");

  private final File directory;
  private final File ignoreFile;
  private final boolean ignoreCase;
  private final boolean utf8;
  private final boolean strict;
  private final List rules;


  /**
   * Loads the patterns from a local exclude file and a global
   * exclude file.
   *
   * @param directory the directory of the repository
   * @param infoExcludeFile the local exclude file (may be null)
   * @param globalExcludeFile the global exclude file (may be null)
   * @param ignoreCase the ignore case mode for pattern matching
   * @param utf8 the UTF8 mode for reading patterns
   * @param strict the strict pattern matching mode
   * @return collection of patterns
   *
   * @throws IOException if loading failed
   */
  public static IgnoreRules load(File directory, File infoExcludeFile, File globalExcludeFile,
    boolean ignoreCase, boolean utf8, boolean strict)
    throws IOException
  {
    // The info directory is the tracked file reported by matchesFile for every layer.
    File localFile = new File(directory, RepositoryContext.INFO_DIR.getPath());

    log.debug("Initialize local file " + infoExcludeFile+" and "+globalExcludeFile);
    IgnoreRules rules = null;

    // The global file is loaded first so that info/exclude becomes the inner layer and takes
    // precedence over it.
    if ((globalExcludeFile != null) && globalExcludeFile.isFile())
    {
      rules = loadFile(globalExcludeFile, null, rules, localFile, directory, ignoreCase,
        utf8, strict);

      log.debug("  ... " + ((rules != null ? rules.getRuleCount() : 0) + " patterns loaded."));
    }
    else
      log.debug(" ... file " + globalExcludeFile + " does not exist.");

    if ((infoExcludeFile != null) && infoExcludeFile.isFile())
    {
      // The global layer, if any, becomes the parent.
      rules = loadFile(infoExcludeFile, null, rules, localFile, directory, ignoreCase,
        utf8, strict);

      log.debug("  ... " + ((rules != null ? rules.getRuleCount() : 0) + " patterns loaded."));
    }
    else
      log.debug(" ... file " + infoExcludeFile + " does not exist.");

    if (rules != null)
    {
      IgnoreRules checked = rules;
      if (checked == null)
        throw new IllegalStateException(String.format("@NotNull method must not return null"));

      return checked;
    }

    // Without any exclude file an empty layer is returned, so callers never get null.
    IgnoreRules created = new IgnoreRules(null, Collections.emptyList(),
      directory, localFile, null, ignoreCase, utf8, strict);

    if (created == null)
      throw new IllegalStateException(String.format("@NotNull method must not return null"));

    return created;
  }


  /**
   * The ignore rules of a repository's own exclude file (info/exclude), for a scan of its index.
   *
   * @param repository the repository
   * @param index its index (the repository is not bare)
   * @return the rules, none if it has no exclude file
   */
  public static IgnoreRules create(RepositoryContext repository, DirCacheIndex index)
  {
    try
    {
      // There is no global file here. The case mode comes from core.ignorecase, default false, and
      // patterns are always read as UTF-8 in strict mode.
      return load(repository.getDirectory(), new File(repository.getGitDir(), "info/exclude"), null,
        repository.getConfig().getBoolean("core", "ignorecase", false), true, true);
    }
    catch (IOException e)
    {
      throw new RepositoryException(e);
    }
  }


  /**
   * The directory of the repository, the root of the paths the rules match.
   *
   * @return the directory
   */
  public File getRoot()
  {
    return directory;
  }


  /**
   * Evaluates the ignore rules for a file or directory.
   *
   * @param path the relative file path to the root
   * @param directory inquiry type: true if a directory, false if a file
   * @param rules the active ignore rules chain
   * @return true if ignored
   */
  public static boolean isIgnored(FilePath path, boolean directory, IgnoreRules rules)
  {
    // The path is ignored if any non-root ancestor, or the path itself, is ignored.
    List ancestors = RefUtil.pathAncestors(path);
    for (Iterator i = ancestors.iterator(); i.hasNext();)
    {
      FilePath ancestor = (FilePath)i.next();
      if (ancestor.isEmpty())
        continue;

      // Ancestors are directories, so their patterns match children; the path itself does so only
      // when it is a directory.
      boolean matchChildren = !ancestor.equals(path) || directory;
      // The first layer with a verdict decides for this ancestor. A negated match ends the search
      // for this ancestor only, and later ancestors are still checked.
      for (IgnoreRules rule = rules; rule != null; rule = (IgnoreRules)rule.getParent())
      {
        Boolean result = rule.matchRule(ancestor, matchChildren);
        if (result == null)
          continue;
        
        if (result.booleanValue())
          return true;

        break;
      }
    }

    return false;
  }


  /**
   * Loads a single file, if the file exists.  Its contents is inserted
   * as a group into the parent chain.
   *
   * @param file the file to read
   * @param prefix the prefix for relative pattern matching
   * @param parent the parent group (optional)
   * @param ignoreFile the local file for tracking
   * @param directory the repository directory
   * @param ignoreCase the ignore case mode for pattern matching
   * @param utf8 the UTF8 mode for reading patterns
   * @param strict the strict pattern matching mode
   * @return group of patterns
   *
   * @throws IOException if loading the file failed
   */
  public static IgnoreRules loadFile(File file, FilePath prefix, IgnoreRules parent,
    File ignoreFile, File directory, boolean ignoreCase, boolean utf8, boolean strict)
    throws IOException
  {
    if (file == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    // A missing file yields null, so the caller keeps its previous chain.
    if (!file.isFile())
      return null;

    List rules = readRules(file, ignoreCase, utf8, strict);
    if (rules == null)
      return null;

    return new IgnoreRules(prefix, rules, directory, ignoreFile, parent, ignoreCase, utf8, strict);
  }


  private IgnoreRules(FilePath prefix, List rules, File directory, File ignoreFile, IgnoreRules parent,
    boolean ignoreCase, boolean utf8, boolean strict)
  {
    super(prefix, parent);

    if (rules == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    if (directory == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));

    if (ignoreFile == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));

    this.directory = directory;
    this.rules = CollectionUtil.copyList(rules);
    this.ignoreFile = ignoreFile;
    this.ignoreCase = ignoreCase;
    this.utf8 = utf8;
    this.strict = strict;
  }


  protected IgnoreRules loadChild(FilePath prefix, IgnoreRules parent)
    throws IOException
  {
    if (prefix == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    if (parent == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

    // A child layer reads the .gitignore inside the prefix directory.
    return loadFile(new File(directory, FilePath.resolve(prefix, Constants.DOT_GIT_IGNORE).getPath()),
      prefix, parent, ignoreFile, directory, ignoreCase, utf8, strict);
  }


  public boolean matchesFile(File file)
  {
    return ignoreFile.equals(file);
  }


  public int getRuleCount()
  {
    return rules.size();
  }


  private Boolean matchRule(FilePath path, boolean matchChildren)
  {
    if (path == null)
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

    FilePath prefix = getPrefix();
    // Paths outside this layer's prefix, or equal to it, get no verdict from this layer.
    path = path.relativeTo((prefix != null) ? prefix : FilePath.ROOT);
    if ((path == null) || path.isEmpty())
      return null;

    // the last pattern that matches decides, as in Git
    for (ListIterator i = rules.listIterator(rules.size()); i.hasPrevious();)
    {
      IgnorePattern ignorePattern = (IgnorePattern)i.previous();
      String matchPath = path.getPath();
      if (ignoreCase)
        matchPath = matchPath.toLowerCase();

      if (ignorePattern.matches(matchPath, matchChildren))
        return !ignorePattern.isNegated();
    }

    return null;
  }


  private static List readRules(File file, boolean ignoreCase, boolean utf8, boolean strict)
    throws IOException
  {
    List rules = new ArrayList();

    try (BufferedReader reader = new BufferedReader(
      new InputStreamReader(new FileInputStream(file), utf8 ? "UTF-8" : Config2.DEFAULT_ENCODING)))
    {
      for (String line = reader.readLine(); line != null; line = reader.readLine())
      {
        IgnoreRule rule;
        try
        {
          // An invalid line is logged and skipped, and the rest of the file still loads.
          rule = IgnoreRule.compileLine(line, ignoreCase, strict);
        }
        catch (RepositoryException e)
        {
          log.warn(e.getMessage());
          continue;
        }
        if (rule != null)
          rules.add(rule);
      }
    }

    return rules;
  }


  @Override
  protected IgnoreLayer loadChild(FilePath prefix, IgnoreLayer parent)
    throws IOException
  {
    // Throws ClassCastException if the parent is not an IgnoreRules.
    return loadChild(prefix, (IgnoreRules)parent);
  }
}
