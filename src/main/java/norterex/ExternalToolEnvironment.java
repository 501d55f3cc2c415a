/*
 * Turns the configured git and hg executables and the application's install directory into named
 * variables and a search path for external tools. Each call reads the current settings, so the
 * values follow later changes. getVariables always adds the install directory entry and adds the
 * git and hg entries only for executables that are set. getVariableDefinitions lists all five
 * keys. getSearchPath joins the executables' directories.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalToolEnvironment implements ToolEnvironment
{
    /**
     * The five keys are created once for all instances, and their getName values are the keys of
     * the map built by getVariables.
     */
    private static final EnvironmentVariable gitExecutableKey;
    private static final EnvironmentVariable gitDirKey;
    private static final EnvironmentVariable hgExecutableKey;
    private static final EnvironmentVariable hgDirKey;
    private static final EnvironmentVariable norteRexDirKey;
    private final ApplicationSettings context;
    private final AppPaths settings;

    static
    {
        gitExecutableKey = new EnvironmentVariable("git", "Git Executable");
        gitDirKey = new EnvironmentVariable("gitDir", "Git Installation");
        hgExecutableKey = new EnvironmentVariable("hg", "Hg Executable");
        hgDirKey = new EnvironmentVariable("hgDir", "Hg Installation");
        norteRexDirKey = new EnvironmentVariable("norteRexDir", "NorteRex Installation");
    }

    public ExternalToolEnvironment(ApplicationSettings context0, AppPaths settings0)
    {
        if (context0 == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        }
        if (settings0 == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 1));
        }
        context = context0;
        settings = settings0;
    }

    @Override
    public Map getVariables()
    {
        final Map stringStringMap = new HashMap();

        final File gitFile = context.getGitSettings().getExecutable();
        if (gitFile != null)
        {
            stringStringMap.put(ExternalToolEnvironment.gitExecutableKey.getName(), gitFile.getAbsolutePath());
            // The installation directory is the executable's grandparent. For example,
            // /usr/local/git/bin/git gives /usr/local/git.
            stringStringMap.put(ExternalToolEnvironment.gitDirKey.getName(), gitFile.getParentFile().getParentFile().getAbsolutePath());
        }

        final File hgFile = context.getHgSettings().getExecutable();
        if (hgFile != null)
        {
            stringStringMap.put(ExternalToolEnvironment.hgExecutableKey.getName(), hgFile.getAbsolutePath());
            stringStringMap.put(ExternalToolEnvironment.hgDirKey.getName(), hgFile.getParentFile().getParentFile().getAbsolutePath());
        }

        // When no install directory is set, the application root is used instead, so this variable
        // is present in every result.
        File norteRexDir = settings.getInstallDir();
        if (norteRexDir == null)
        {
            norteRexDir = settings.getApplicationRoot();
        }
        stringStringMap.put(ExternalToolEnvironment.norteRexDirKey.getName(), norteRexDir.getAbsolutePath());

        if (stringStringMap == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return stringStringMap;
    }

    @Override
    public Collection getVariableDefinitions()
    {
        // Definitions are listed in a fixed order: git executable, git installation, hg
        // executable, hg installation, then the application installation.
        final List list = new ArrayList();
        list.add(ExternalToolEnvironment.gitExecutableKey);
        list.add(ExternalToolEnvironment.gitDirKey);
        list.add(ExternalToolEnvironment.hgExecutableKey);
        list.add(ExternalToolEnvironment.hgDirKey);
        list.add(ExternalToolEnvironment.norteRexDirKey);
        if (list == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return list;
    }

    @Override
    public String getSearchPath()
    {
        // Builds the git directory followed by the hg directory, joined with File.pathSeparator.
        // For example, /usr/bin/git and /opt/hg/hg give "/usr/bin:/opt/hg" on Unix. If only one is
        // set, there is no separator, and if neither is set the result is an empty string. Two
        // executables in the same directory list that directory twice.
        final StringBuilder sb = new StringBuilder();

        final File gitFile = context.getGitSettings().getExecutable();
        if (gitFile != null)
        {
            sb.append(gitFile.getParentFile().getAbsolutePath());
        }

        final File hgFile = context.getHgSettings().getExecutable();
        if (hgFile != null)
        {
            if (sb.length() > 0)
            {
                sb.append(File.pathSeparator);
            }
            sb.append(hgFile.getParentFile().getAbsolutePath());
        }

        return sb.toString();
    }
}
