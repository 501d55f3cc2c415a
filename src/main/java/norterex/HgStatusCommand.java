package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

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
        if (result != 0) {
            LOG.debug ("'status' returned " + result);
            return false;
        }

        return stdout.toByteArray().length == 0;
    }
}
