// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo.ext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgRepository;

/** State of an interrupted rebase, read from .hg/rebasestate. */
public final class Rebase {
    private final HgRepository repo;
    private Nodeid workingDirParent;
    private Nodeid target;

    public Rebase(HgRepository repo) {
        this.repo = repo;
    }

    /**
     * Lines: original working-dir parent, destination (empty in newer hg), external parent, collapse, keep,
     * keepbranches, active bookmark, then "old:new[:destination]" per rebased changeset.
     */
    public Rebase refresh() throws HgIOException {
        workingDirParent = null;
        target = null;
        File state = new File(new File(repo.getWorkingDir(), ".hg"), "rebasestate");
        if (!state.isFile()) {
            return this;
        }
        try {
            List<String> lines = Files.readAllLines(state.toPath(), StandardCharsets.UTF_8);
            workingDirParent = Nodeid.fromAscii(lines.get(0));
            String dest = lines.size() > 1 ? lines.get(1).trim() : "";
            for (int i = 7; dest.isEmpty() && i < lines.size(); i++) {
                String[] f = lines.get(i).split(":");
                if (f.length == 3) {
                    dest = f[2];
                }
            }
            target = dest.isEmpty() ? null : Nodeid.fromAscii(dest);
        } catch (IOException | RuntimeException e) {
            throw new HgIOException("Can't read rebase state", e, state);
        }
        return this;
    }

    public boolean isRebaseInProgress() {
        return workingDirParent != null;
    }

    public Nodeid getWorkingDirParent() {
        return workingDirParent;
    }

    public Nodeid getTarget() {
        return target;
    }
}
