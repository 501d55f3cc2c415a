package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

/**
 * Looks for a changed file whose added lines (all lines of an added file) hold the query; binary files are skipped.
 */
final class DiffContentVisitor implements DiffVisitor {

    @NotNull
    private final Repository repository;
    @NotNull
    private final boolean[] result;
    @NotNull
    private final TextMatcher query;

    DiffContentVisitor(@NotNull RepositoryContext host, @NotNull Repository repository, @NotNull boolean[] result, @NotNull TextMatcher query) {
        this.repository = repository;
        this.result = result;
        this.query = query;
    }

    @Override
    public boolean visit(@NotNull DiffEntry entry) throws RefreshException {
        try {
            switch (entry.getChangeType()) {
                case ADD:
                case COPY: {
                    byte[] content = repository.open(entry.getNewId().toObjectId()).getBytes();
                    result[0] = CommitSearchModel.matchesText(new ByteArrayInputStream(content), new ByteArrayInputStream(content), query);
                    break;
                }
                case MODIFY:
                case RENAME: {
                    ByteArrayOutputStream patch = new ByteArrayOutputStream();
                    try (DiffFormatter formatter = new DiffFormatter(patch)) {
                        formatter.setRepository(repository);
                        formatter.format(entry);
                    }
                    byte[] old = repository.open(entry.getOldId().toObjectId()).getBytes();
                    result[0] = CommitSearchModel.matchesPatch(new ByteArrayInputStream(patch.toByteArray()), new ByteArrayInputStream(old), query);
                    break;
                }
                default:
                    break;
            }
        } catch (IOException e) {
            throw new RepositoryException(e);
        }
        return !result[0];
    }
}
