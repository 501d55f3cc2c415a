/*
 * Runs hg commands through an HgExecutor in a fixed directory and turns exit codes into results or
 * exceptions. runCommandWithCodes puts a CommandErrorHandler in front of the caller's handler and
 * runs the command through runWithHandler and invoke. It then returns on 0, on any listed code, or
 * on 1 after reporting that code to the handler, and throws for any other code.
 */
package norterex;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HgExecutor2 {

    private final HgExecutor context;

    private final File repoDir;

    public HgExecutor2 (HgExecutor context, File repoDir)
    {
        this.context = context;
        this.repoDir = repoDir;
    }

    protected final File getRepoDir()
    {
        return repoDir;
    }

    protected final int runCommand (String command, List args,
            @NotNull HgEventHandler eventHandler, CancelFlag cancelFlag)
    {
        // With no extra codes, only 0 and 1 return normally.
        return runCommandWithCodes (command, args, eventHandler, new int[] {}, cancelFlag);
    }

    protected final int runCommandWithCodes (
            String command, List args, @NotNull HgEventHandler eventHandler, int[] okExitCodes,
            CancelFlag cancelFlag)
    {
        try {
            // After this, the caller's handler is reached only through the error handler, which
            // records messages before passing them on.
            final HgErrorHandler errorHandler = new CommandErrorHandler (HgExecutor2.this, eventHandler);
            eventHandler = EventHandlers.wrap (errorHandler);
            final int exitCode = runWithHandler (command, args, eventHandler, cancelFlag);

            // Zero returns before the list is searched. binarySearch needs okExitCodes sorted
            // ascending: with {1, 2}, an exit of 2 returns, and an exit of 3 is thrown.
            if (exitCode == 0) {
                return exitCode;
            }

            // Exit codes the caller accepts
            if (Arrays.binarySearch (okExitCodes, exitCode) >= 0) {
                return exitCode;
            }

            // Exit code 1 is reported to the handler instead of being raised
            if (exitCode == 1) {
                eventHandler.handleExitCodeOne();
                return exitCode;
            }

            // For any other nonzero code, the error handler builds the exception from the command
            // and the code.
            throw errorHandler.createException (command, exitCode);
        }
        catch (Throwable ex) {
            // Everything, including the exception just built, is rethrown unchanged through
            // sneakyThrow.
            throw sneakyThrow (ex);
        }
    }

    protected final int runWithHandler (String cmd, List args,
            HgEventHandler handler, CancelFlag cancelFlag)
    throws RefreshException, HgExecutionException
    {
        // The same handler serves both as the output streams and as the process listener.
        return invoke (cmd, args, new EventHandlerStreams (handler), cancelFlag, handler);
    }

    protected final int invoke (String command, List args, ProcessStreams streams,
            CancelFlag cancelFlag, ProcessListener capabilities)
    throws RefreshException, HgExecutionException
    {
        return context.execute (command, repoDir, streams.getStdout(), streams.getStderr(),
          streams.getStdin(), "", cancelFlag, capabilities,
          (String[]) args.toArray (new String[args.size()]));
    }

    protected final void requireVersion (@NotNull String version)
      throws HgRepositoryException
    {
        // Compares against the version the executor reports; a lower version stops the operation
        // with an upgrade hint.
        if (!Versions.isAtLeast (context.getVersion(), version)) {
            throw new HgRepositoryException ("Mercurial version " + version + " (or higher) is "
              + "necessary to perform this operation.",
              "Please upgrade your Mercurial installation.");
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T
    {
        // The unchecked cast lets a checked exception leave methods that do not declare it;
        // callers write throw sneakyThrow(ex) so that the statement counts as never returning.
        throw (T) thrown;
    }
}
