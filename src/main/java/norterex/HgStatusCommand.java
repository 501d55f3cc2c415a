package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HgStatusCommand extends HgCommand {

    public HgStatusCommand(RepoHandle repoHandle, HgExecutor context,
      File workDir)
    {
        super (repoHandle, context, workDir);
    }

    /**
     * Run "hg status" and return whether it reported no output.
     *
     * @return false whenever anything goes wrong or hg status reports output
     */
    public boolean isClean()
      throws RefreshException, HgExecutionException
    {
        final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        final int result = invoke ("status", Collections.emptyList(), new StatusStreams(this, stdout, stderr),
          CancelFlag.NONE, ProcessListener.NONE);
        // Any non-zero exit counts as not clean and is only logged at debug level.
        if (result != 0) {
            LOG.debug ("'status' returned " + result);
            return false;
        }

        // Any output at all, including one untracked file, makes the result false.
        return stdout.toByteArray().length == 0;
    }

    /**
     * Run "hg status --unknown" and return the untracked files it lists (hg leaves out the ignored ones).
     */
    public List<FilePath> getUnknownFiles()
      throws RefreshException, HgExecutionException
    {
        final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        // The exit code is not checked here. --no-status leaves only the path on each line.
        invoke ("status", List.of ("--unknown", "--no-status"), new StatusStreams(this, stdout, new ByteArrayOutputStream()),
          CancelFlag.NONE, ProcessListener.NONE);
        final List<FilePath> files = new ArrayList<>();
        // Empty lines are dropped, so a trailing newline adds no entry.
        for (String line : stdout.toString (StandardCharsets.UTF_8).split ("\n")) {
            if (!line.isEmpty()) {
                files.add (FilePath.of (line));
            }
        }
        return files;
    }
}
