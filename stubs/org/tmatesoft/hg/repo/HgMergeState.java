// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.tmatesoft.hg.core.HgFileRevision;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

/** Merge state of the working copy: its two parents and the files hg debugmergestate lists. */
public final class HgMergeState {
    private final HgRepository repo;
    private Nodeid wcp1 = Nodeid.NULL;
    private Nodeid wcp2 = Nodeid.NULL;
    private Nodeid stateParent = Nodeid.NULL;
    private List<Entry> conflicts = Collections.emptyList();

    HgMergeState(HgRepository repo) {
        this.repo = repo;
    }

    public void refresh() {
        Pair<Nodeid, Nodeid> wcp = repo.getWorkingCopyParents();
        List<String> f = HgProcess.fields(repo.getWorkingDir(), "debugmergestate", "-T",
                "{commits % '{ifeq(name, \"local\", \"{node}\\0\")}'}"
                        + "{files % '{path}\\0{state}\\0{local_path}\\0{ancestor_path}\\0{ancestor_node}\\0{other_path}\\0{other_node}\\0'}");
        List<Entry> entries = new ArrayList<>();
        Nodeid local = Nodeid.NULL;
        int at = 0;
        if (f.size() % 7 == 1) {
            local = Nodeid.fromAscii(f.get(0));
            at = 1;
        }
        for (; at + 7 <= f.size(); at += 7) {
            entries.add(new Entry(f.get(at), f.get(at + 2), f.get(at + 3), f.get(at + 4), f.get(at + 5), f.get(at + 6), local));
        }
        wcp1 = wcp.first();
        wcp2 = wcp.second();
        stateParent = local;
        conflicts = Collections.unmodifiableList(entries);
    }

    public boolean isMerging() {
        return !wcp1.isNull() && !wcp2.isNull() && !isStale();
    }

    /** Merge state recorded for another working-copy parent than the current one. */
    private boolean isStale() {
        return !stateParent.isNull() && !stateParent.equals(wcp1);
    }

    public Nodeid getFirstParent() {
        return wcp1;
    }

    public Nodeid getSecondParent() {
        return wcp2;
    }

    public List<Entry> getConflicts() {
        return conflicts;
    }

    public final class Entry {
        private final Path path;
        private final Path localPath;
        private final Nodeid localChangeset;
        private final HgFileRevision ancestor;
        private final HgFileRevision other;

        Entry(String path, String localPath, String ancestorPath, String ancestorNode, String otherPath, String otherNode,
                Nodeid localChangeset) {
            this.path = Path.create(path);
            this.localPath = Path.create(localPath);
            this.localChangeset = localChangeset;
            this.ancestor = revision(ancestorPath, ancestorNode);
            this.other = revision(otherPath, otherNode);
        }

        private HgFileRevision revision(String path, String node) {
            return node.length() == 40 ? new HgFileRevision(Nodeid.fromAscii(node), Path.create(path)) : null;
        }

        public Path getActualFile() {
            return path;
        }

        public HgFileRevision getCommonAncestor() {
            return ancestor;
        }

        /** The file as the local (first parent) changeset of the merge has it; null if it has none. */
        public HgFileRevision getFirstParent() {
            Nodeid cs = localChangeset.isNull() ? wcp1 : localChangeset;
            Nodeid rev = cs.isNull() ? null : repo.getManifest().fileRevision(cs.toString(), localPath);
            return rev == null ? null : new HgFileRevision(rev, localPath);
        }

        public HgFileRevision getSecondParent() {
            return other;
        }
    }
}
