/*
 * Holds one changeset's revision number, node id, date, message, branch and author, exactly as
 * passed to the constructor.
 */
package norterex;

import java.util.Date;

public class ChangesetInfo {
    private final int revisionNumber;
    private final NodeId revision;
    /**
     * The Date object is stored and returned as given, so the caller and this object share it.
     */
    private final Date date;
    private final String message;
    private final BookmarkName branch;
    private final String author;

    public ChangesetInfo(int revisionNumber, NodeId revision, Date date, String message, BookmarkName branch, String author) {
        this.revisionNumber = revisionNumber;
        this.revision = revision;
        this.date = date;
        this.message = message;
        this.branch = branch;
        this.author = author;
    }

    public int getRevisionNumber() {
        return this.revisionNumber;
    }

    public NodeId getRevision() {
        return this.revision;
    }

    public Date getDate() {
        return this.date;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Recomputed from the message through TextUtils.summarize on every call; nothing is cached.
     */
    public String getSummary() {
        return TextUtils.summarize(this.message);
    }

    public BookmarkName getBranch() {
        return this.branch;
    }

    public String getAuthor() {
        return this.author;
    }
}
