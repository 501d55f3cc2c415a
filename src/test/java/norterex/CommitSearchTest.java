package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The log search's matcher (CommitSearchModel, CommitMatcher) on Git commits: an id prefix, case, a regular
 * expression, and file content, where only added lines count.
 */
class CommitSearchTest {

    /**
     * Two commits rewrite the same f.txt, so the second one drops "alpha" and adds "beta".
     */
    @Test
    void matchesIdCaseRegexAndAddedContentOnly(@TempDir Path dir) throws Exception {
        List<GitCommit> commits = new ArrayList<>();
        try (Git git = Git.init().setDirectory(dir.toFile()).call()) {
            commits.add(commit(git, dir, "alpha\n", "Fix the bug"));
            commits.add(commit(git, dir, "beta\n", "refactor: rename to beta"));
            RepositoryContext context = new RepositoryContext(git.getRepository());
            // An 8-character prefix of the second commit's hash, so the id search must match by
            // prefix.
            String id = commits.get(1).getId().getHash().substring(0, 8);

            assertEquals(List.of("refactor: rename to beta"), found(commits, context, "id", id, true));
            // The last argument is ignoreCase: with it false, "fix" does not find "Fix the bug".
            assertEquals(List.of(), found(commits, context, "message", "fix", false));
            assertEquals(List.of("Fix the bug"), found(commits, context, "message", "fix", true));
            assertEquals(List.of("refactor: rename to beta"), found(commits, context, "message", "^re.*beta$", false));
            // The second commit removes "alpha", but only added lines count, so only the first
            // commit matches.
            assertEquals(List.of("Fix the bug"), found(commits, context, "content", "alpha", false));
            assertEquals(List.of("refactor: rename to beta"), found(commits, context, "content", "beta", false));
        }
    }

    private static List<String> found(List<GitCommit> commits, RepositoryContext context, String field, String text, boolean ignoreCase) throws Exception {
        SearchOptions options = new SearchOptions(null);
        // Every field but the one under test is switched off, so a hit can only come from that
        // field.
        for (String key : List.of("author", "committer", "message", "ref", "id", "file", "content")) {
            options.setEnabled(key, key.equals(field));
        }
        CommitSearchModel model = new CommitSearchModel(null);
        model.setPattern(text, ignoreCase, options);
        List<String> found = new ArrayList<>();
        for (GitCommit commit : commits) {
            if (model.getMatcher().matches(commit, Collections.emptySet(), context, CancelFlag.NONE)) {
                found.add(commit.getMessage());
            }
        }
        return found;
    }

    private static GitCommit commit(Git git, Path dir, String content, String message) throws Exception {
        Files.writeString(dir.resolve("f.txt"), content);
        git.add().addFilepattern("f.txt").call();
        RevCommit commit = git.commit().setMessage(message).call();
        List<RevCommit> parents = new ArrayList<>();
        // The parents are copied from JGit's array into the list GitCommit takes.
        for (RevCommit parent : commit.getParents()) {
            parents.add(parent);
        }
        return new GitCommit(commit, FilePath.ROOT, parents);
    }
}
