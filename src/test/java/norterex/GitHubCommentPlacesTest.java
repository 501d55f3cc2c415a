package norterex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.revwalk.RevCommit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Where the log shows the GitHub comments of a commit (PullRequestSupport.updateComments): a line comment at its patch
 * position (GitPatchParser, CommentRangeHandler) on the line of the new file, and who a comment mentions.
 */
class GitHubCommentPlacesTest {

    /**
     * The comments' repository; the map given to updateComments names alice as its viewer.
     */
    private static final CommentModel REPOSITORY = new CommentModel("alice", "proj", "origin");
    private static final FilePath FILE = FilePath.of("a.txt");

    @Test
    void lineCommentsGoToTheNewFilesLineOfTheirPatchPosition(@TempDir File dir) throws Exception {
        NodeId commit;
        try (Git git = Git.init().setDirectory(dir).setInitialBranch("main").call()) {
            commit(git, dir);
            commit = new NodeId(commit(git, dir, 1, 17).name());
        }
        List<Comment> comments = new ArrayList<>();
        // the first hunk: line 1, -2, +2, lines 3 to 5 (positions 1-6); the second's header (7), lines 15-17, -18, +18
        for (int[] comment : new int[][]{{1, 3}, {2, 12}, {3, 2}, {4, 99}, {5, 7}}) {
            comments.add(new LineComment(comment[0], "comments", "at " + comment[1], "bob", new Date(comment[0]), REPOSITORY, commit, FILE, comment[1], false));
        }
        // With the last argument true the number is a line: 5 shows at 4.
        comments.add(new LineComment(6, "comments", "on line 5", "bob", new Date(6), REPOSITORY, commit, FILE, 5, true));
        // Mentions another user as well as the viewer.
        comments.add(new FileComment(7, "Thanks @carol, ask @alice", "bob", new Date(7), REPOSITORY, commit));

        PullRequestSupport support = new PullRequestSupport();
        support.updateComments(new RepoHandle(dir), comments, Map.of(REPOSITORY, "alice"), false, new StatusSource() {
        });

        List<String> lines = new ArrayList<>();
        // Comments come back in line order, and those on one line keep the order they were added
        // in.
        for (Object item : support.getCommentIndex().getComments(commit, FILE)) {
            lines.add(((CommentItem) item).getLine() + ": " + ((CommentItem) item).getBody());
        }
        // the removed line 2, the second hunk's header and a position past the patch show at the first line
        assertEquals(List.of("0: at 2", "0: at 99", "0: at 7", "1: at 3", "4: on line 5", "17: at 12"), lines);

        List<?> onCommit = (List<?>) support.getCommentMap().get(commit);
        // The file comment is the commit's first entry, and its mentions keep the order of the
        // body.
        SimpleCommentEntry entry = (SimpleCommentEntry) onCommit.get(0);
        assertEquals(List.of("carol", "alice"), entry.getMentions());
        assertTrue(entry.isMentioned(), "the viewer alice is mentioned");
        assertFalse(entry.isAuthorMatches(), "bob wrote it");
    }

    /** Commits a.txt: twenty lines, those of the given 0-based indexes changed. */
    private static RevCommit commit(Git git, File dir, int... changed) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            int index = i;
            // index is a final copy of i for the lambda.
            text.append("line ").append(i + 1).append(java.util.Arrays.stream(changed).anyMatch(c -> c == index) ? " changed" : "").append('\n');
        }
        Files.writeString(new File(dir, "a.txt").toPath(), text);
        git.add().addFilepattern("a.txt").call();
        return git.commit().setMessage("change " + changed.length).setAuthor("Alice", "alice@example.org").setCommitter("Alice", "alice@example.org").call();
    }
}
