package norterex;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A review record kept in the repository (see {@link TreeStore}): the fields all records have, {@code author}
 * ({@code Name <email>}), {@code date} (ISO-8601) and, for a record whose branch is shared on a remote, {@code account}
 * (that remote's name); its title is the first line of its description.
 */
public abstract class AbstractReviewRecord {

    protected static final Logger2 LOG = Loggers.getLogger("norterex.review");

    /** The id of a record's {@link Commit}: a record is written by no commit of the project. */
    private static final NodeId NO_COMMIT = ObjectIds.toNodeId(ObjectId.zeroId());

    @Nullable
    private final ChangeKind fields;
    @Nullable
    private Commit commit;
    @Nullable
    private final String account;

    /**
     * @param fields the stored record; null for a new one
     */
    protected AbstractReviewRecord(@Nullable ChangeKind fields) {
        this.fields = fields;
        account = fields != null ? fields.getValue("account") : null;
        if (fields != null) {
            String author = fields.getValue("author");
            Date date = parseDate(fields.getValue("date"));
            commit = author != null && date != null ? new Commit(NO_COMMIT, ChangeKind.toLabel(fields), author, date) : null;
        }
    }

    /** The author and date of the record. */
    public void setCommit(@NotNull Commit commit) {
        this.commit = commit;
    }

    @Nullable
    public Commit getCommit() {
        return commit;
    }

    /** Whether the record names its author and date. */
    public boolean isValid() {
        return commit != null && commit.getAuthor() != null && commit.getDate() != null;
    }

    /** The first line of the description. */
    @NotNull
    public String getTitle() {
        return fields != null ? ChangeKind.toLabel(fields) : "";
    }

    /** The remote the record's branch is shared on; null: none named. */
    @Nullable
    public String getAccount() {
        return account;
    }

    /** The fields to store, in their order. */
    @NotNull
    public Map toRecord() {
        Map record = new LinkedHashMap();
        if (commit != null) {
            record.put("author", commit.getAuthor());
            record.put("date", commit.getDate() != null ? commit.getDate().toInstant().toString() : null);
        }
        if (account != null) {
            record.put("account", account);
        }
        return record;
    }

    @Nullable
    private static Date parseDate(@Nullable String text) {
        try {
            return text != null ? Date.from(Instant.parse(text)) : null;
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
