// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;

/** Named branches with their heads, as hg reports them (closed heads included). */
public final class HgBranches {
    private final HgRepository repo;
    private final List<BranchInfo> branches;

    HgBranches(HgRepository repo) {
        this.repo = repo;
        Map<String, BranchInfo> byName = new LinkedHashMap<>();
        List<String> f = HgProcess.fields(repo.getWorkingDir(), "log", "-r", "head()", "-T",
                "{branch}\\0{node}\\0{get(extras, 'close')}\\0");
        for (int i = 0; i + 3 <= f.size(); i += 3) {
            BranchInfo info = byName.computeIfAbsent(f.get(i), BranchInfo::new);
            Nodeid head = Nodeid.fromAscii(f.get(i + 1));
            info.heads.add(head);
            if (!f.get(i + 2).isEmpty()) {
                info.closedHeads.add(head);
            }
        }
        branches = Collections.unmodifiableList(new ArrayList<>(byName.values()));
    }

    public List<BranchInfo> getAllBranches() {
        return branches;
    }

    /** Has hg bring its branch cache (.hg/cache/branch2-*) up to date on disk. */
    public void writeCache() throws IOException {
        if (HgProcess.tryRun(repo.getWorkingDir(), "branches", "--closed", "--quiet") == null) {
            throw new IOException("hg could not update the branch cache of " + repo.getLocation());
        }
    }

    public static final class BranchInfo {
        private final String name;
        private final List<Nodeid> heads = new ArrayList<>();
        private final Set<Nodeid> closedHeads = new HashSet<>();

        BranchInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public List<Nodeid> getHeads() {
            return Collections.unmodifiableList(heads);
        }

        /** A branch is closed when all its heads are. */
        public boolean isClosed() {
            return closedHeads.size() == heads.size();
        }

        public boolean isClosed(Nodeid head) {
            return closedHeads.contains(head);
        }
    }
}
