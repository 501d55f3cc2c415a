/*
 * Runs hg commit in three forms: for chosen files, with --addremove, and with --close-branch. Each
 * form builds its argument list and then calls writeMessageFile. That call writes the message to a
 * temporary file and appends the matching --logfile pair to the same list. The command then runs,
 * and the file is deleted with deleteFile once the run returns. MqCommand reuses both static
 * helpers for its own commands that carry a message.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class CommitCommand extends HgCommand {

  public CommitCommand(RepoHandle repoHandle, HgExecutor executor, File workDir) {
    super(repoHandle, executor, workDir);
  }

  public void commit(
      @NotNull List<File> files,
      @NotNull String message,
      boolean amend,
      @NotNull OutputHandler outputHandler,
      @NotNull ProgressCallback progressCallback)
      throws RepositoryException {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    if (amend) {
      extra.add("--amend");
    }
    // This must come after the flags are added, because it appends to extra. For example,
    // ["--verbose"] becomes ["--verbose", "--logfile", <absolute temp path>].
    File messageFile = writeMessageFile(message, getWorkDir(), extra);
    this.execute("commit", toRepoPaths(files), extra, outputHandler, progressCallback, 1);

    deleteFile(messageFile);
  }

  public boolean commitAddRemove(
      @NotNull String message,
      @NotNull OutputHandler outputHandler,
      @NotNull ProgressCallback progressCallback,
      CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--addremove");
    File messageFile = writeMessageFile(message, getWorkDir(), extra);

    // The codes array passed here holds 1, and the return below gives that result its own meaning.
    int result = runCommandWithCodes("commit", extra, outputHandler, new int[] {1}, cancelFlag);
    deleteFile(messageFile);
    // Returns false only when the result is 1, which hg commit uses to report that nothing
    // changed.
    return result != 1;
  }

  public void commitCloseBranch(
      @NotNull String message,
      @NotNull OutputHandler outputHandler,
      @NotNull ProgressCallback progressCallback,
      CancelFlag cancelFlag) {
    List<String> extra = new ArrayList<String>();
    extra.add("--verbose");
    extra.add("--close-branch");
    File messageFile = writeMessageFile(message, getWorkDir(), extra);

    this.runCommand("commit", extra, outputHandler, cancelFlag);
    deleteFile(messageFile);
  }

  @SneakyThrows
  static void deleteFile(File messageFile) {
    try {
      FileUtil.delete(messageFile);
    } catch (IOException e) {
      throw new RepositoryException(e);
    }
  }

  /** Writes the message to a temporary file and adds the matching --logfile arguments. */
  @SneakyThrows
  static File writeMessageFile(String message, File workDir, List<String> commandArgs) {
    try {
      // The file is created inside the working directory with the prefix "commit-message". The
      // null suffix makes Java use ".tmp".
      File messageFile = File.createTempFile("commit-message", null, workDir);
      try (FileOutputStream out = new FileOutputStream(messageFile)) {
        // The message is written as UTF-8 whatever the platform default is. Closing the writer
        // flushes it before try-with-resources closes the stream.
        OutputStreamWriter w = new OutputStreamWriter(out, "UTF-8");
        w.write(message);
        w.close();
      }

      // These arguments are added only after the file is fully written. If an IOException occurs,
      // the caller's list gets no --logfile entry.
      commandArgs.add("--logfile");
      commandArgs.add(messageFile.getAbsolutePath());
      return messageFile;
    } catch (IOException e) {
      throw new RepositoryException(e);
    }
  }
}
