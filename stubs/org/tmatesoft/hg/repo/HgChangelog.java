// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Path;

/** The changelog; revision indexes are hg's local revision numbers (hidden changesets included). */
public final class HgChangelog {
    private static final String TEMPLATE = "{rev}\\0{node}\\0{p1.node}\\0{p2.node}\\0{branch}\\0{author}\\0"
            + "{date|hgdate}\\0{phase}\\0{join(files,'\\n')}\\0{desc}\\0";

    private final HgRepository repo;
    private String stamp;
    private List<Nodeid> nodes;
    private Map<Nodeid, Integer> indexes;

    HgChangelog(HgRepository repo) {
        this.repo = repo;
    }

    public interface Inspector {
        void next(int revisionIndex, Nodeid nodeid, RawChangeset cset);
    }

    /** One changeset as hg log reports it. */
    public static final class RawChangeset {
        public final int index;
        public final Nodeid node;
        public final Nodeid firstParent;
        public final Nodeid secondParent;
        public final String phase;
        public final List<Path> files;
        private final String branch;
        private final String user;
        private final long time;
        private final String comment;

        RawChangeset(List<String> f, int at) {
            index = Integer.parseInt(f.get(at));
            node = Nodeid.fromAscii(f.get(at + 1));
            firstParent = Nodeid.fromAscii(f.get(at + 2));
            secondParent = Nodeid.fromAscii(f.get(at + 3));
            branch = f.get(at + 4);
            user = f.get(at + 5);
            time = Long.parseLong(f.get(at + 6).split(" ")[0]) * 1000L;
            phase = f.get(at + 7);
            List<Path> paths = new ArrayList<>();
            for (String p : f.get(at + 8).split("\n")) {
                if (!p.isEmpty()) {
                    paths.add(Path.create(p));
                }
            }
            files = Collections.unmodifiableList(paths);
            comment = f.get(at + 9);
        }

        public Date date() {
            return new Date(time);
        }

        public String comment() {
            return comment;
        }

        public String branch() {
            return branch;
        }

        public String user() {
            return user;
        }
    }

    HgRepository repo() {
        return repo;
    }

    public int getLastRevision() {
        return nodes().size() - 1;
    }

    public Nodeid getRevision(int revisionIndex) {
        List<Nodeid> all = nodes();
        if (revisionIndex < 0 || revisionIndex >= all.size()) {
            throw new HgInvalidRevisionException("No revision " + revisionIndex + " in the changelog of " + repo.getLocation());
        }
        return all.get(revisionIndex);
    }

    /** -1 for the null revision; an unknown id raises HgInvalidRevisionException. */
    public int getRevisionIndex(Nodeid nid) {
        if (nid.isNull()) {
            return -1;
        }
        nodes();
        Integer i = indexes.get(nid);
        if (i == null) {
            throw new HgInvalidRevisionException("Revision " + nid + " is not in the changelog of " + repo.getLocation());
        }
        return i;
    }

    public boolean isKnown(Nodeid nid) {
        nodes();
        return indexes.containsKey(nid);
    }

    public List<RawChangeset> range(int start, int end) {
        return changesets("rev(" + Math.min(start, end) + "):rev(" + Math.max(start, end) + ")");
    }

    public void range(int start, int end, Inspector inspector) {
        for (RawChangeset cs : range(start, end)) {
            inspector.next(cs.index, cs.node, cs);
        }
    }

    /** The changesets of a revset, in the order hg lists them. */
    public List<RawChangeset> changesets(String revset) {
        List<String> f = HgProcess.fields(repo.getWorkingDir(), "log", "--hidden", "-r", revset, "-T", TEMPLATE);
        List<RawChangeset> result = new ArrayList<>();
        for (int at = 0; at + 10 <= f.size(); at += 10) {
            result.add(new RawChangeset(f, at));
        }
        return result;
    }

    /** All revision ids by index, re-read whenever the changelog file changed. */
    synchronized List<Nodeid> nodes() {
        File store = new File(repo.getRepositoryRoot(), "store");
        File index = new File(store, "00changelog.i");
        String now = index.length() + ":" + index.lastModified() + ":" + new File(store, "00changelog.d").length();
        if (!now.equals(stamp)) {
            List<Nodeid> all = new ArrayList<>();
            Map<Nodeid, Integer> byId = new HashMap<>();
            for (String line : HgProcess.text(repo.getWorkingDir(), "log", "--hidden", "-r", "all()", "-T", "{node}\\n").split("\n")) {
                if (!line.isEmpty()) {
                    byId.put(Nodeid.fromAscii(line), all.size());
                    all.add(Nodeid.fromAscii(line));
                }
            }
            nodes = all;
            indexes = byId;
            stamp = now;
        }
        return nodes;
    }
}
