/*
 * Provides the settings page where the user enters the full paths of the git and hg executables,
 * and checks any newly entered executable before continuing. createControl builds the page, and
 * bindSettings then loads the stored paths into the editor and remembers them. saveExecutables
 * writes the edited paths back into the settings objects. verifyThenRun compares the stored paths
 * with the remembered ones and runs a background check only for paths that changed. The callback
 * runs either directly or after a successful check.
 */
package norterex;

import java.io.File;

import com.miratra.q.gui.LabelFactory;
import com.miratra.q.gui.PanelFactory;
import com.miratra.q.gui.UiTheme;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ExecutablesPanel implements SettingsPage
{
    /**
     * Package-private because VerifyExecutablesTask reads it through its owner and passes it to
     * each executable check.
     */
    final ExecutorConfig   workspace;
    private final int              labelStyle;
    private final ProgressMonitor  progressContext;
    private GitExecutableSettings           gitSettings;
    private HgExecutableSettings            hgSettings;
    /**
     * Package-private because the failure results reach the git and hg input fields through
     * task.owner.gitPaths.
     */
    final ExecutablePathsEditor  gitPaths;
    /**
     * Paths as they were at bind time, which verifyThenRun uses to skip checks for executables
     * that did not change.
     */
    private File                   lastGitFile;
    private File                   lastHgFile;

    public ExecutablesPanel(final ExecutorConfig workspace0, final int labelStyle0, final ProgressMonitor progressContext0)
    {
        gitPaths = new ExecutablePathsEditor();
        workspace = workspace0;
        labelStyle = labelStyle0;
        progressContext = progressContext0;
    }

    @Override
    public String getTitle()
    {
        return "Executables";
    }

    @Override
    public Control createControl(final Composite parent)
    {
        if (parent == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final Composite wrapper = PanelFactory.createComposite(parent);

        // The path editor is created inside the wrapper before the grid lays the wrapper out, so
        // it can be placed below the info label.
        final GridBuilder pathController = gitPaths.createEditor("Executables", progressContext, null, wrapper);

        final GridBuilder c = GridBuilder.create(wrapper);
        c.addFillColumn();
        c.addRow();
        c.addGap();
        c.fillRow();
        c.addGap();
        c.add(
            LabelFactory.createLabel("In order to use all " + AppInfo.getName() + " functionality, you need to have command line Git or Mercurial installed on your system. Provide here the full path to the installed 'git' or 'hg' executable.",
                    UiTheme.getInstance().getInfoColor(), labelStyle, wrapper), 0, 0);
        c.add(pathController, 2, 0);

        if (wrapper == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return wrapper;
    }

    /**
     * Must run before saveExecutables or verifyThenRun, because both use the settings objects
     * stored here.
     */
    public void bindSettings(final GitExecutableSettings gitSettings0, final HgExecutableSettings hgSettings0)
    {
        gitSettings = gitSettings0;
        hgSettings = hgSettings0;
        lastGitFile = gitSettings0.getExecutable();
        lastHgFile = hgSettings0.getExecutable();
        gitPaths.setGitExecutable(lastGitFile, true);
        gitPaths.setHgExecutable(lastHgFile, true);
    }

    /**
     * Either path may be empty but not both. If git is set and hg is empty, the git path is saved
     * and hg is stored as null. If both are empty, the error is attached to the git field.
     */
    public void saveExecutables() throws ValidationException
    {
        final File gitFile = gitPaths.getGitExecutable();
        final File hgFile = gitPaths.getHgExecutable();
        if (gitFile == null && hgFile == null)
        {
            throw new ValidationException(gitPaths.getGitField(), "Please specify either the 'git' or 'hg' executable.", "You need to install the Git or Mercurial command line tools on your system to be able to use " + AppInfo.getName() + ".");
        }
        gitSettings.setExecutable(gitFile);
        hgSettings.setExecutable(hgFile);
    }

    /**
     * Reads the paths from the settings, so it sees what saveExecutables stored. For example, if
     * git was bound as /usr/bin/git and saved as /opt/git/bin/git while hg is unchanged, only git
     * is verified. A cleared path (null) is never verified. If nothing needs checking, the
     * callback runs at once on the calling thread. Otherwise it runs only through
     * VerifySuccessAction after every check passes.
     */
    public void verifyThenRun(final Runnable callback, final ViewOptions viewOptions)
    {
        final File gitFile = gitSettings.getExecutable();
        final File hgFile = hgSettings.getExecutable();

        final boolean verifyGit = gitFile != null && !Equality.areEqual(gitFile, lastGitFile);
        final boolean verifyHg = hgFile != null && !Equality.areEqual(hgFile, lastHgFile);

        if (verifyGit || verifyHg)
        {
            final BackgroundTask task = new VerifyExecutablesTask(this, viewOptions, verifyGit, gitFile, verifyHg, hgFile, callback);
            TaskRunner.start(task, workspace, "Verifying executables", false, true, ProgressCallback.NONE, progressContext);
        }
        else
        {
            callback.run();
        }
    }
}
