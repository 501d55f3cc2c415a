/*
 * Base class for hg commands tied to one repository. These commands run in the repository root and
 * hand file arguments to hg through a temporary list file. Subclasses convert their paths with
 * toRepoPaths and call execute. execute writes one path: line per file into a temp file in workDir
 * and passes it as a single listfile: argument after any extra arguments. The file is deleted once
 * the command ends.
 */
package norterex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgCommand extends HgExecutor2 {

    public static final Logger2 LOG = LoggerFactory.getLogger ("norterex.hg.operation");

    private final RepoHandle repoSettings;

    private final File workDir;

    public HgCommand (@NotNull RepoHandle repoSettings, @NotNull HgExecutor context,
            @NotNull File workDir)
    {
        super (context, repoSettings.getRoot());
        this.repoSettings = repoSettings;
        this.workDir = workDir;
    }

    protected final File getWorkDir()
    {
        return workDir;
    }

    protected final File resolvePath (FilePath path)
    {
        return repoSettings.toFile (path);
    }

    protected final List toRepoPaths (List paths)
    {
        return FilePaths.toFiles (paths, repoSettings);
    }

    protected final void execute (String command, List paths, List extraArgs,
            @NotNull HgEventHandler eventHandler, ProgressCallback callback, int... okExitCodes)
      throws HgRepositoryException
    {
        // The list is copied first, and its entries must be File objects, because writeListFile
        // casts each one.
        final File listFile = writeListFile (new ArrayList (paths), repoSettings, workDir);
        try {
            final List args = new ArrayList();

            if (extraArgs != null) {
                args.addAll (extraArgs);
            }

            args.add ("listfile:" + listFile.getAbsolutePath());
            runCommandWithCodes (command, args, eventHandler, okExitCodes, null);
        }
        finally {
            // The delete happens in finally, so the temp file is removed whether the command
            // returns or throws.
            listFile.delete();
        }
    }

    private static File writeListFile (List paths, RepoHandle repoHandle,
            File workDir)
    throws HgRepositoryException
    {
        try {
            final File listFile = File.createTempFile ("list-file", null, workDir);
            final PrintWriter writer = new PrintWriter (new FileWriter (listFile));
            for (final Iterator iter = paths.iterator(); iter.hasNext(); ) {
                final File file = (File) iter.next();
                // Each file is converted back against the repository root, so each line reads
                // path: followed by that path.
                final FilePath filePath = RefUtil.toFilePath (repoHandle.getRoot(), file);
                writer.println ("path:" + filePath.getPath());
            }
            writer.close();
            return listFile;
        }
        catch (IOException ex) {
            // A failure to create or open the temp file surfaces as HgRepositoryException.
            throw new HgRepositoryException (ex);
        }
    }
}
