// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.repo.HgChangelog.RawChangeset;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.Adaptable;
import org.tmatesoft.hg.util.CancelSupport;
import org.tmatesoft.hg.util.CancelledException;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;
import org.tmatesoft.hg.util.ProgressSupport;

/** Changesets of the changelog (hg log), or the revision tree of one file (hg debugindex). */
public class HgLogCommand {
    private final HgRepository repo;
    private int startRev = 0;
    private int endRev = Integer.MAX_VALUE;
    private Nodeid changeset;
    private Path file;
    private boolean followRenames;
    private HgIterateDirection direction = HgIterateDirection.OldToNew;
    private ProgressSupport progress;
    private CancelSupport cancel;

    public HgLogCommand(HgRepository repo) {
        this.repo = repo;
    }

    /** Changesets with index between the two (inclusive, in either order). */
    public HgLogCommand range(int rev1, int rev2) {
        startRev = Math.min(rev1, rev2);
        endRev = Math.max(rev1, rev2);
        changeset = null;
        return this;
    }

    public HgLogCommand changeset(Nodeid nid) {
        changeset = nid;
        return this;
    }

    /** History of this file; with followRenames the history it had under its former names as well. */
    public HgLogCommand file(Path path, boolean followRenames) {
        this.file = path;
        this.followRenames = followRenames;
        return this;
    }

    public HgLogCommand order(HgIterateDirection direction) {
        this.direction = direction;
        return this;
    }

    public HgLogCommand set(ProgressSupport progress) {
        this.progress = progress;
        return this;
    }

    public HgLogCommand set(CancelSupport cancel) {
        this.cancel = cancel;
        return this;
    }

    public List<HgChangeset> execute() throws HgException {
        List<HgChangeset> result = new ArrayList<>();
        execute((HgChangesetHandler) result::add);
        return result;
    }

    public void execute(HgChangesetHandler handler) throws HgCallbackTargetException, HgException, CancelledException {
        String revset;
        if (changeset != null) {
            revset = changeset.toString();
        } else {
            int last = Math.min(endRev, repo.getChangelog().getLastRevision());
            if (last < startRev) {
                return;
            }
            revset = "rev(" + startRev + "):rev(" + last + ")";
            if (file != null) {
                revset += " and file(" + quote("path:" + file) + ")";
            }
        }
        List<RawChangeset> all = repo.getChangelog().changesets(revset);
        if (direction == HgIterateDirection.NewToOld) {
            Collections.reverse(all);
        }
        start(all.size());
        for (RawChangeset cs : all) {
            step();
            handler.cset(new HgChangeset(cs));
        }
        done();
    }

    public void execute(HgChangesetTreeHandler handler) throws HgCallbackTargetException, HgException, CancelledException {
        if (file == null) {
            throw new HgException("The history tree needs a file");
        }
        HgFileRenameHandlerMixin renames = handler instanceof Adaptable
                ? (HgFileRenameHandlerMixin) ((Adaptable) handler).getAdapter(HgFileRenameHandlerMixin.class)
                : handler instanceof HgFileRenameHandlerMixin ? (HgFileRenameHandlerMixin) handler : null;
        // the file, then (when following) the files it was copied from; newest first
        List<HgDataFile> files = new ArrayList<>();
        List<Integer> lastRevision = new ArrayList<>();
        List<HgFileRevision[]> copies = new ArrayList<>();
        StringBuilder revset = new StringBuilder();
        HgDataFile df = repo.getFileNode(file);
        int limit = Integer.MAX_VALUE;
        while (df != null && df.exists()) {
            files.add(df);
            lastRevision.add(limit);
            revset.append(revset.length() == 0 ? "" : " or ").append("filelog(").append(quote(df.getPath().toString())).append(")");
            Pair<Path, Nodeid> origin = df.getCopySource();
            HgDataFile next = null;
            if (origin != null) {
                copies.add(new HgFileRevision[] { new HgFileRevision(origin.second(), origin.first()),
                        new HgFileRevision(df.revisions().get(0).node, df.getPath()) });
                if (followRenames) {
                    next = repo.getFileNode(origin.first());
                    HgDataFile.Revision from = next.find(origin.second());
                    limit = from == null ? -1 : from.index;
                }
            } else {
                copies.add(null);
            }
            df = next;
        }
        if (files.isEmpty()) {
            return;
        }
        Map<Integer, HgChangeset> changesets = new HashMap<>();
        for (RawChangeset cs : repo.getChangelog().changesets(revset.toString())) {
            changesets.put(cs.index, new HgChangeset(cs));
        }
        List<Object> steps = new ArrayList<>(); // Element or HgFileRevision[] (a copy)
        for (int i = 0; i < files.size(); i++) {
            HgDataFile f = files.get(i);
            List<HgDataFile.Revision> revs = f.revisions();
            for (int j = revs.size() - 1; j >= 0; j--) {
                HgDataFile.Revision r = revs.get(j);
                if (r.index > lastRevision.get(i) || r.changesetIndex < startRev || r.changesetIndex > endRev) {
                    continue;
                }
                HgDataFile.Revision p1 = f.find(r.firstParent);
                HgDataFile.Revision p2 = f.find(r.secondParent);
                if (r.index == 0 && i + 1 < files.size()) {
                    p1 = files.get(i + 1).find(copies.get(i)[0].getRevision());
                }
                steps.add(new Element(r, f, changesets, p1, p2));
            }
            if (copies.get(i) != null) {
                steps.add(copies.get(i));
            }
        }
        if (direction == HgIterateDirection.OldToNew) {
            Collections.reverse(steps);
        }
        start(steps.size());
        for (Object s : steps) {
            step();
            if (s instanceof Element) {
                handler.treeElement((Element) s);
            } else if (renames != null) {
                renames.copy(((HgFileRevision[]) s)[0], ((HgFileRevision[]) s)[1]);
            }
        }
        done();
    }

    private static String quote(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private void start(int total) {
        if (progress != null) {
            progress.start(total);
        }
    }

    private void step() {
        if (cancel != null) {
            cancel.checkCancelled();
        }
        if (progress != null) {
            progress.worked(1);
        }
    }

    private void done() {
        if (progress != null) {
            progress.done();
        }
    }

    private static final class Element implements HgChangesetTreeHandler.TreeElement {
        private final HgDataFile.Revision revision;
        private final HgDataFile file;
        private final Map<Integer, HgChangeset> changesets;
        private final HgDataFile.Revision p1;
        private final HgDataFile.Revision p2;

        Element(HgDataFile.Revision revision, HgDataFile file, Map<Integer, HgChangeset> changesets,
                HgDataFile.Revision p1, HgDataFile.Revision p2) {
            this.revision = revision;
            this.file = file;
            this.changesets = changesets;
            this.p1 = p1;
            this.p2 = p2;
        }

        public Nodeid fileRevision() {
            return revision.node;
        }

        public HgDataFile file() {
            return file;
        }

        public HgChangeset changeset() {
            return changesets.get(revision.changesetIndex);
        }

        public Pair<HgChangeset, HgChangeset> parents() {
            return new Pair<>(p1 == null ? null : changesets.get(p1.changesetIndex),
                    p2 == null ? null : changesets.get(p2.changesetIndex));
        }

        public Pair<Nodeid, Nodeid> parentRevisions() {
            HgChangeset c1 = parents().first(), c2 = parents().second();
            return new Pair<>(c1 == null ? Nodeid.NULL : c1.getNodeid(), c2 == null ? Nodeid.NULL : c2.getNodeid());
        }
    }
}
