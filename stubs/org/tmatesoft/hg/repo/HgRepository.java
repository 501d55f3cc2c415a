// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.core.SessionContext;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

public final class HgRepository {
    private final SessionContext context;
    private final File workingDir;
    private final File repoDir;
    private final HgChangelog changelog;
    private HgRepositoryLock workingDirLock;
    private HgRepositoryLock storeLock;
    private HgMergeState mergeState;

    HgRepository(SessionContext context, File workingDir) {
        this.context = context;
        this.workingDir = workingDir;
        this.repoDir = new File(workingDir, ".hg");
        this.changelog = new HgChangelog(this);
    }

    public String getLocation() {
        return workingDir.getPath();
    }

    public File getWorkingDir() {
        return workingDir;
    }

    public boolean isInvalid() {
        return !repoDir.isDirectory();
    }

    File getRepositoryRoot() {
        return repoDir;
    }

    public HgChangelog getChangelog() {
        return changelog;
    }

    public HgManifest getManifest() {
        return new HgManifest(this);
    }

    public HgDataFile getFileNode(Path path) {
        return new HgDataFile(this, path);
    }

    public Pair<Nodeid, Nodeid> getWorkingCopyParents() {
        List<String> p = HgProcess.fields(workingDir, "log", "--hidden", "-r", "wdir()", "-T", "{p1.node}\\0{p2.node}\\0");
        return new Pair<>(Nodeid.fromAscii(p.get(0)), Nodeid.fromAscii(p.get(1)));
    }

    /** Named branch of the working copy, as .hg/branch records it. */
    public String getWorkingCopyBranchName() {
        File branch = new File(repoDir, "branch");
        try {
            String name = branch.isFile() ? new String(Files.readAllBytes(branch.toPath()), StandardCharsets.UTF_8).trim() : "";
            return name.isEmpty() ? "default" : name;
        } catch (IOException e) {
            throw new HgInvalidControlFileException("Can't read " + branch, e);
        }
    }

    public HgBranches getBranches() throws HgIOException {
        return new HgBranches(this);
    }

    public HgTags getTags() {
        return new HgTags(this);
    }

    public HgBookmarks getBookmarks() {
        return new HgBookmarks(this);
    }

    public HgRepoConfig getConfiguration() {
        return new HgRepoConfig(this);
    }

    public HgExtensionsManager getExtensions() {
        return new HgExtensionsManager(this);
    }

    public synchronized HgMergeState getMergeState() {
        if (mergeState == null) {
            mergeState = new HgMergeState(this);
            mergeState.refresh();
        }
        return mergeState;
    }

    public synchronized HgRepositoryLock getWorkingDirLock() {
        if (workingDirLock == null) {
            workingDirLock = new HgRepositoryLock(new File(repoDir, "wlock"), lockTimeout());
        }
        return workingDirLock;
    }

    public synchronized HgRepositoryLock getStoreLock() {
        if (storeLock == null) {
            storeLock = new HgRepositoryLock(new File(new File(repoDir, "store"), "lock"), lockTimeout());
        }
        return storeLock;
    }

    private int lockTimeout() {
        Object value = context.getConfigurationProperty("hg4j.fs.lock.timeout", 10);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    @Override
    public String toString() {
        return "HgRepository[" + getLocation() + "]";
    }
}
