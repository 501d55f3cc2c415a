/*
 * Runs Mercurial Queues commands: qimport, qrefresh, qfinish, qqueue (create, switch and purge),
 * qpop and qpush. qrefresh and qfold pass their message through CommitCommand.writeMessageFile,
 * and the temporary file is removed once the command returns. None of these runs can be cancelled,
 * because each passes CancelFlag.NONE.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MqCommand extends HgCommand {

  public MqCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void importPatches(
      @Nullable Integer baseRevision,
      @NotNull String patchId,
      @NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--git");
    extra.add("-r");
    // For example, a base of 42 gives "-r 42", and null gives "-r tip".
    if (baseRevision != null) {
      extra.add(String.valueOf(baseRevision.intValue()));
    } else {
      extra.add("tip");
    }

    // -n gives the imported patch the name patchId.
    extra.add("-n");
    extra.add(patchId);
    this.runCommand("qimport", extra, outputHandler, CancelFlag.NONE);
  }

  public void refresh(
      boolean updateUser,
      boolean updateDate,
      @Nullable String message,
      @NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    // Each flag is added only when requested, and both may appear together.
    if (updateDate) {
      extra.add("--currentdate");
    }

    if (updateUser) {
      extra.add("--currentuser");
    }

    File messageFile = null;
    // With a null message, no file is written and qrefresh gets no --logfile, so messageFile stays
    // null.
    if (message != null) {
      messageFile = CommitCommand.writeMessageFile(message, getWorkDir(), extra);
    }

    this.runCommand("qrefresh", extra, outputHandler, CancelFlag.NONE);
    // This guard is needed because messageFile is null when no message was given.
    if (messageFile != null) {
      deleteTempFile(messageFile);
    }
  }

  public void finishPatches(@NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    // --applied finishes every applied patch, turning each into a regular changeset.
    extra.add("--applied");
    this.runCommand("qfinish", extra, outputHandler, CancelFlag.NONE);
  }

  /**
   * The three qqueue methods differ only in the flag placed before the queue name: --create for
   * this one, none for switching, and --purge for purging.
   */
  public void createQueue(@NotNull String queueName, @NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--create");
    extra.add(queueName);
    runCommand("qqueue", extra, outputHandler, CancelFlag.NONE);
  }

  public void switchQueue(@NotNull String queueName, @NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add(queueName);
    runCommand("qqueue", extra, outputHandler, CancelFlag.NONE);
  }

  public void purgeQueue(@NotNull String queueName, @NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--purge");
    extra.add(queueName);
    runCommand("qqueue", extra, outputHandler, CancelFlag.NONE);
  }

  public void popAll(@NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    extra.add("--all");
    runCommand("qpop", extra, outputHandler, CancelFlag.NONE);
  }

  public void pushPatch(
      @Nullable String patch, boolean move, OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    if (move) {
      extra.add("--move");
    }

    // A null patch leaves qpush without a patch name, so hg chooses which patch to push.
    if (patch != null) extra.add(patch);
    runCommand("qpush", extra, outputHandler, CancelFlag.NONE);
  }

  public void foldPatch(
      @NotNull String patchId,
      @NotNull String message,
      @NotNull OutputHandler outputHandler) {
    List<String> extra = new ArrayList<String>();
    // patchId is added before writeMessageFile runs, so the arguments are the patch name, then
    // --logfile, then the file path.
    extra.add(patchId);
    File messageFile = CommitCommand.writeMessageFile(message, getWorkDir(), extra);
    this.runCommand("qfold", extra, outputHandler, CancelFlag.NONE);
    deleteTempFile(messageFile);
  }

  /**
   * Delegates to CommitCommand.deleteFile, which turns a failed deletion into a
   * RepositoryException.
   */
  private void deleteTempFile(File messageFile) {
    CommitCommand.deleteFile(messageFile);
  }
}
