package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;

/**
 * How commits are written in the blame window: id, one-line summary and details.
 */
class CommitTextFormatter {

    @NotNull
    private final DateFormat dateFormat;
    private final boolean highlighting;
    @NotNull
    private final FilePath workingDirectory;

    CommitTextFormatter(@NotNull DateFormat dateFormat, boolean highlighting, @NotNull FilePath workingDirectory) {
        this.dateFormat = dateFormat;
        this.highlighting = highlighting;
        this.workingDirectory = workingDirectory;
    }

    @NotNull
    public String formatCommitId(@NotNull CommitInfo commit) {
        return commit.getId().getHash();
    }

    @NotNull
    public String formatDate(@NotNull CommitInfo commit) {
        return dateFormat.format(commit.getDate());
    }

    /** Id, date, author and the message's first line. */
    @NotNull
    public String formatSummary(@NotNull CommitInfo commit) {
        String message = commit.getMessage().trim();
        int end = message.indexOf('\n');
        return formatCommitId(commit) + "  " + formatDate(commit) + "  " + commit.getAuthorName() + "  "
                + (end >= 0 ? message.substring(0, end) : message);
    }

    /** Id, author, date and path (from the working directory), one field a line. */
    @NotNull
    public String formatHeader(@NotNull CommitInfo commit) {
        String email = commit.getAuthorEmail();
        FilePath path = commit.getPath();
        return "Commit: " + commit.getId().getHash() + "\n"
                + "Author: " + commit.getAuthorName() + (email.isEmpty() ? "" : " <" + email + ">") + "\n"
                + "Date: " + formatDate(commit)
                + (path.isRoot() ? "" : "\nPath: " + (workingDirectory.isRoot() ? path : FilePath.join(workingDirectory, path)).toRelativeString());
    }

    /** The header, an empty line and the whole message. */
    @NotNull
    public String formatDetails(@NotNull CommitInfo commit) {
        return formatHeader(commit) + "\n\n" + commit.getMessage().trim();
    }

    /** Whether the rows of the selected line's commit are marked. */
    boolean isHighlighting() {
        return highlighting;
    }
}
