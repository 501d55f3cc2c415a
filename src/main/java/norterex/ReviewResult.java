package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a job reports to and reads from while it runs: the revision it started from, where hg's output
 * goes, and for review jobs the user and workspace they act for.
 */
public interface ReviewResult {

    /** The working copy's revision when the job started. */
    @NotNull
    NodeId getRevisionId();

    /** Receives the output of the hg commands the job runs. */
    @NotNull
    OutputHandler getOptions();

    /** Receives the output of a push. */
    @NotNull
    OutputHandler getOutcome();

    @NotNull
    ChangeFlag getUser();

    @NotNull
    Workspace getWorkspace();
}
