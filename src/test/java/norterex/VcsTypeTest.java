package norterex;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jgit.api.Git;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A path is in the repository whose .git or .hg is nearest above it; a snapshot opens that Git repository. */
class VcsTypeTest {

    @Test
    void nearestRepositoryWins(@TempDir Path tmp) throws Exception {
        File outer = tmp.resolve("outer").toFile();
        File deep = new File(outer, "src/main");
        // The .hg directory lies inside the Git work tree, so files below it must resolve to HG as
        // the nearer repository.
        File hgInside = new File(outer, "vendor/hglib");
        assertTrue(deep.mkdirs() && new File(hgInside, ".hg").mkdirs());
        // A non-default initial branch name means the branch assertion cannot pass by a default
        // name.
        Git.init().setDirectory(outer).setInitialBranch("develop").call().close();

        assertEquals(VcsType.GIT, VcsType.detect(new File(deep, "Main.java")));
        assertEquals(VcsType.HG, VcsType.detect(new File(hgInside, "a.txt")));
        // A path outside any repository gives null.
        assertNull(VcsType.detect(tmp.resolve("elsewhere").toFile()));

        ReviewSnapshot snapshot = new ReviewSnapshot(deep);
        try {
            // Both sides are made canonical because temporary directories can sit behind symbolic
            // links.
            assertEquals(outer.getCanonicalFile(), snapshot.getContext().getWorkingDirectory().getCanonicalFile());
            assertEquals(RefName.branch("develop"), snapshot.getContext().getCurrentBranch());
            // The repository has no commit yet, so there is no head commit.
            assertNull(snapshot.getContext().getHeadCommit());
        } finally {
            snapshot.close();
        }
    }
}
