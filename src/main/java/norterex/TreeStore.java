package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The review records of a {@link Tree}: each record is a file of lines {@code name: value} (its fields), an empty
 * line and its description (Markdown; the first line is its title). A pull request's versions are the files
 * {@code pull-requests/<source branch>/<blob id>} (more than one when versions diverged), comments the files
 * {@code comments/<blob id>} whose field {@code pull-request} names the pull request.
 */
public final class TreeStore {

    static final String PULL_REQUESTS = "pull-requests/";
    static final String COMMENTS = "comments/";

    @NotNull
    private final Tree tree;

    public TreeStore(@NotNull Tree tree) {
        this.tree = tree;
    }

    @NotNull
    public Tree getTree() {
        return tree;
    }

    /** The records below the directory {@code dir}. */
    @NotNull
    public List<RepositoryKey> list(@NotNull String dir) {
        List<RepositoryKey> records = new ArrayList<>();
        for (String path : tree.list(dir)) {
            records.add(read(path));
        }
        return records;
    }

    /** The record at {@code path} (which {@link Tree#list} gave). */
    @NotNull
    public RepositoryKey read(@NotNull String path) {
        Fields fields = decode(new String(Assert.notNull(tree.read(path)), StandardCharsets.UTF_8));
        int name = path.startsWith(PULL_REQUESTS) ? PULL_REQUESTS.length() : path.indexOf('/') + 1;
        int version = path.lastIndexOf('/');
        String key = path.startsWith(PULL_REQUESTS) && version > name ? path.substring(name, version) : path.substring(name);
        return new RepositoryKey(RevisionKey.of(key), tree, FilePath.of(path), fields, null, null);
    }

    /** Adds a record of {@code fields} (null values left out) and {@code description} below {@code dir}; its path. */
    @NotNull
    public String put(@NotNull String dir, @NotNull Map fields, @NotNull String description) {
        byte[] content = (encode(fields) + "\n" + description).getBytes(StandardCharsets.UTF_8);
        ObjectId blob = tree.insert(content);
        String path = dir + blob.name();
        tree.put(path, blob);
        return path;
    }

    public void remove(@NotNull RepositoryKey record) {
        tree.remove(record.getPath().getPath());
    }

    /**
     * Adds a comment on the pull request {@code link} names.
     *
     * @param replyTo the comment it answers; null: none
     * @param text    the comment (Markdown)
     * @param header  its author's fields ({@link CommentFormatter})
     */
    public void write(@NotNull PullRequestLink link, @Nullable RevisionKey replyTo, @NotNull String text, @NotNull String header) {
        Map fields = new LinkedHashMap(decode(header + "\n").values);
        fields.putAll(link.toMap());
        fields.put("reply-to", replyTo != null ? replyTo.getName() : null);
        put(COMMENTS, fields, text);
    }

    /** The comments on the pull request {@code name}, in the order of their paths. */
    @NotNull
    public List<RepositoryKey> getComments(@NotNull RevisionKey name) {
        List<RepositoryKey> comments = new ArrayList<>();
        for (RepositoryKey comment : list(COMMENTS)) {
            PullRequestLink link = PullRequestLink.fromComment(comment);
            if (link != null && link.getPullRequest().equals(name)) {
                comments.add(comment);
            }
        }
        return comments;
    }

    /** The lines {@code name: value} of the fields whose value is not null (line breaks in values become blanks). */
    @NotNull
    static String encode(@NotNull Map fields) {
        StringBuilder text = new StringBuilder();
        for (Iterator it = fields.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry field = (Map.Entry) it.next();
            if (field.getValue() != null) {
                text.append(field.getKey()).append(": ").append(String.valueOf(field.getValue()).replaceAll("[\r\n]+", " ")).append('\n');
            }
        }
        return text.toString();
    }

    @NotNull
    static Fields decode(@NotNull String text) {
        Map<String, String> values = new LinkedHashMap<>();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            String line = end < 0 ? text.substring(start) : text.substring(start, end);
            start = end < 0 ? text.length() : end + 1;
            if (line.isEmpty()) {
                break;
            }
            int colon = line.indexOf(':');
            if (colon > 0) {
                values.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return new Fields(values, text.substring(Math.min(start, text.length())));
    }

    /** A record's fields and description. */
    static final class Fields implements ChangeKind {

        @NotNull
        final Map<String, String> values;
        @NotNull
        private final String description;

        Fields(@NotNull Map<String, String> values, @NotNull String description) {
            this.values = values;
            this.description = description;
        }

        @NotNull
        @Override
        public String getDescription() {
            return description;
        }

        @Nullable
        @Override
        public String getValue(@NotNull String name) {
            return values.get(name);
        }
    }
}
