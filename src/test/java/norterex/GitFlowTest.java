package norterex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * git-flow on a repository made with JGit with git-flow's settings: Finish Feature and Finish Hotfix from the project
 * window's Branch menu, and the rules a finish keeps. Runs under a display (xvfb-run).
 */
class GitFlowTest {

    private final List<String> output = new ArrayList<>();
    /**
     * The monitor collects both output and messages in output; exit code one is ignored.
     */
    private final TaskMonitor monitor = new TaskMonitor(CancelFlag.NONE, new OutputHandler() {
        @Override
        public void onOutput(@NotNull String line) {
            output.add(line);
        }

        @Override
        public void onMessage(@NotNull String line) {
            output.add(line);
        }

        @Override
        public void handleExitCodeOne() {
        }
    });
    private final ChangeSet2 changes = ChangeSet2.NONE;

    /** master and develop with a commit each, git-flow's settings, and the branch {@code branch} off {@code base}, checked out. */
    private static Git flowRepository(File dir, String base, String branch) throws Exception {
        // The initial branch is master, matching gitflow.branch.master below.
        Git git = Git.init().setDirectory(dir).setInitialBranch("master").call();
        StoredConfig config = git.getRepository().getConfig();
        config.setString("user", null, "name", "Tester");
        config.setString("user", null, "email", "tester@example.com");
        config.setString("gitflow", "branch", "master", "master");
        config.setString("gitflow", "branch", "develop", "develop");
        config.setString("gitflow", "prefix", "feature", "feature/");
        config.setString("gitflow", "prefix", "hotfix", "hotfix/");
        // The version tag prefix "v" turns hotfix/1.0.1 into the tag v1.0.1, which is checked in
        // the hotfix test.
        config.setString("gitflow", "prefix", "versiontag", "v");
        // The settings are saved to disk because the project window and ReviewSnapshot read the
        // repository separately.
        config.save();
        commit(git, "a.txt", "one\n", "first");
        git.checkout().setCreateBranch(true).setName("develop").call();
        commit(git, "b.txt", "develop\n", "on develop");
        // The new branch is checked out, so every test starts on the feature or hotfix branch.
        git.checkout().setCreateBranch(true).setName(branch).setStartPoint(base).call();
        return git;
    }

    private static RevCommit commit(Git git, String file, String text, String message) throws Exception {
        Files.writeString(git.getRepository().getWorkTree().toPath().resolve(file), text);
        git.add().addFilepattern(file).call();
        return git.commit().setMessage(message).call();
    }

    /** The feature and develop both change b.txt (the feature checked out): its finish stops on a merge conflict. */
    private static RevCommit conflictingFeature(Git git, String feature) throws Exception {
        // develop's b.txt was "develop". Changing it differently on both branches makes the merge
        // into develop conflict.
        RevCommit work = commit(git, "b.txt", "feature\n", "b on feature");
        git.checkout().setName("develop").call();
        commit(git, "b.txt", "develop changed\n", "b on develop");
        git.checkout().setName(feature).call();
        return work;
    }

    private static boolean contains(Repository repository, String branch, ObjectId commit) throws Exception {
        try (RevWalk walk = new RevWalk(repository)) {
            // True when the commit is reachable from the branch's tip.
            return walk.isMergedInto(walk.parseCommit(commit), walk.parseCommit(repository.resolve(branch)));
        }
    }

    @Test
    void finishFeatureMergesIntoDevelopAndRemovesTheBranch(@TempDir Path tmp) throws Exception {
        try (Git git = flowRepository(tmp.toFile(), "develop", "feature/login")) {
            RevCommit work = commit(git, "login.txt", "login\n", "login form");
            git.checkout().setName("develop").call();
            // develop moves on after the feature branches off, so the finish cannot fast-forward
            // and has to make a merge commit.
            commit(git, "c.txt", "more\n", "more on develop");
            git.checkout().setName("feature/login").call();

            // The finish counts as done once the feature branch's ref is gone.
            finishFromBranchMenu(tmp.toFile(), "Finish &Feature", () -> git.getRepository().exactRef("refs/heads/feature/login") == null);
            Repository repository = git.getRepository();
            assertEquals("develop", repository.getBranch());
            assertTrue(contains(repository, "develop", work));
            assertEquals(2, repository.parseCommit(repository.resolve("develop")).getParentCount(), "a merge commit");
            assertNull(repository.exactRef("refs/heads/feature/login"));
            assertTrue(git.status().call().isClean());
        }
    }

    @Test
    void finishHotfixMergesIntoMasterAndDevelopAndTags(@TempDir Path tmp) throws Exception {
        try (Git git = flowRepository(tmp.toFile(), "master", "hotfix/1.0.1")) {
            RevCommit fix = commit(git, "a.txt", "fixed\n", "the fix");

            finishFromBranchMenu(tmp.toFile(), "Finish &Hotfix", () -> git.getRepository().exactRef("refs/heads/hotfix/1.0.1") == null);
            Repository repository = git.getRepository();
            assertTrue(contains(repository, "master", fix));
            assertTrue(contains(repository, "develop", fix));
            // peel resolves an annotated tag to the commit it names; the tag must land on the fix
            // itself.
            assertEquals(fix, repository.getRefDatabase().peel(repository.exactRef("refs/tags/v1.0.1")).getPeeledObjectId());
            assertNull(repository.exactRef("refs/heads/hotfix/1.0.1"));
            assertEquals("develop", repository.getBranch());
        }
    }

    @Test
    void finishingWithUncommittedChangesIsRefused(@TempDir Path tmp) throws Exception {
        try (Git git = flowRepository(tmp.toFile(), "develop", "feature/x")) {
            commit(git, "x.txt", "x\n", "x");
            ObjectId develop = git.getRepository().resolve("develop");
            ReviewSnapshot snapshot = new ReviewSnapshot(tmp.toFile());
            FeatureFinish finish = new FeatureFinish(GitFlowConfig.read(snapshot.getContext()), new FlowContext(snapshot));

            // x.txt is changed but not staged first, then staged. Each state must be refused with
            // its own message.
            Files.writeString(tmp.resolve("x.txt"), "changed\n");
            RepositoryException unstaged = assertThrows(RepositoryException.class, () -> finish.finishFeatureMerge(RefName.branch("feature/x"),
                    null, false, true, false, FastForwardPolicy.NEVER, changes, monitor));
            assertTrue(unstaged.getMessage().contains("unstaged"), unstaged.getMessage());

            git.add().addFilepattern("x.txt").call();
            RepositoryException staged = assertThrows(RepositoryException.class, () -> finish.finishFeatureMerge(RefName.branch("feature/x"),
                    null, false, true, false, FastForwardPolicy.NEVER, changes, monitor));
            assertTrue(staged.getMessage().contains("Index"), staged.getMessage());

            // Neither refusal moved develop, deleted the branch or switched away from it.
            assertEquals(develop, git.getRepository().resolve("develop"));
            assertNotNull(git.getRepository().exactRef("refs/heads/feature/x"));
            assertEquals("feature/x", git.getRepository().getBranch());
            snapshot.close();
        }
    }

    @Test
    void aConflictStopsTheFinishUntilItIsResolved(@TempDir Path tmp) throws Exception {
        try (Git git = flowRepository(tmp.toFile(), "develop", "feature/y")) {
            conflictingFeature(git, "feature/y");
            ReviewSnapshot snapshot = new ReviewSnapshot(tmp.toFile());
            FeatureFinish finish = new FeatureFinish(GitFlowConfig.read(snapshot.getContext()), new FlowContext(snapshot));

            // The first call stops on the conflict. A second call before it is resolved is refused
            // with a different message.
            FlowException conflict = assertThrows(FlowException.class, () -> finish.finishFeatureMerge(RefName.branch("feature/y"),
                    null, false, true, false, FastForwardPolicy.NEVER, changes, monitor));
            assertEquals("There were merge conflicts.", conflict.getMessage());
            FlowException unresolved = assertThrows(FlowException.class, () -> finish.finishFeatureMerge(RefName.branch("feature/y"),
                    null, false, true, false, FastForwardPolicy.NEVER, changes, monitor));
            assertEquals("Merge conflicts are not yet resolved.", unresolved.getMessage());

            // Committing the resolved b.txt completes the pending merge. The feature is checked
            // out again so the finish can run to its end and delete the branch.
            commit(git, "b.txt", "both\n", "resolved");
            git.checkout().setName("feature/y").call();
            finish.finishFeatureMerge(RefName.branch("feature/y"), null, false, true, false, FastForwardPolicy.NEVER, changes, monitor);
            assertNull(git.getRepository().exactRef("refs/heads/feature/y"));
            assertEquals("develop", git.getRepository().getBranch());
            assertTrue(contains(git.getRepository(), "develop", git.getRepository().resolve("HEAD^2")));
            snapshot.close();
        }
    }

    @Test
    void finishFeatureIsOfferedAgainOnDevelopOnceTheConflictIsResolved(@TempDir Path tmp) throws Exception {
        try (Git git = flowRepository(tmp.toFile(), "develop", "feature/z")) {
            RevCommit work = conflictingFeature(git, "feature/z");
            ReviewSnapshot snapshot = new ReviewSnapshot(tmp.toFile());
            // The API finish produces the conflict here. The resolution is then committed without
            // leaving develop, so the menu must offer Finish Feature from develop.
            assertThrows(FlowException.class, () -> new FeatureFinish(GitFlowConfig.read(snapshot.getContext()), new FlowContext(snapshot))
                    .finishFeatureMerge(RefName.branch("feature/z"), null, false, true, false, FastForwardPolicy.NEVER, changes, monitor));
            snapshot.close();
            commit(git, "b.txt", "both\n", "resolved");

            finishFromBranchMenu(tmp.toFile(), "Finish &Feature", () -> git.getRepository().exactRef("refs/heads/feature/z") == null);
            assertEquals("develop", git.getRepository().getBranch());
            assertTrue(contains(git.getRepository(), "develop", work));
        }
    }

    /** Opens the project window as --open does, runs the Branch menu's item and waits until the finish is done. */
    private static void finishFromBranchMenu(File repository, String label, Callable<Boolean> done) throws Exception {
        Display display = Display.getDefault();
        Shell window = SettingsWindows.waitForShell(display, SettingsWindows.start(OpenMode.project, repository.getPath()));
        try {
            Menu branchMenu = Arrays.stream(window.getMenuBar().getItems()).filter(i -> i.getText().equals("&Branch")).findFirst().get().getMenu();
            // Show lets the menu's listeners build and enable its items before the label is looked
            // up.
            branchMenu.notifyListeners(SWT.Show, new Event());
            MenuItem item = Arrays.stream(branchMenu.getItems()).filter(i -> i.getText().equals(label)).findFirst().get();
            item.notifyListeners(SWT.Selection, new Event());
            // Callable throws checked exceptions, so a failing check is rethrown as an
            // AssertionError inside the wait.
            SettingsWindows.pumpUntil(display, () -> {
                try {
                    return done.call();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            window.dispose();
        }
    }
}
