// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.tmatesoft.hg.core.HgBlameInspector;
import org.tmatesoft.hg.core.HgCallbackTargetException;
import org.tmatesoft.hg.core.HgIterateDirection;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.BlameHelper;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

/** History (filelog) of one file, read with hg debugindex / debugdata. */
public final class HgDataFile {
    private final HgRepository repo;
    private final Path path;
    private List<Revision> revisions;

    /** One entry of the filelog. */
    public static final class Revision {
        public final int index;
        public final int changesetIndex;
        public final Nodeid node;
        public final Nodeid firstParent;
        public final Nodeid secondParent;

        Revision(int index, int changesetIndex, Nodeid node, Nodeid firstParent, Nodeid secondParent) {
            this.index = index;
            this.changesetIndex = changesetIndex;
            this.node = node;
            this.firstParent = firstParent;
            this.secondParent = secondParent;
        }
    }

    HgDataFile(HgRepository repo, Path path) {
        this.repo = repo;
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public boolean exists() {
        return !revisions().isEmpty();
    }

    public boolean isKnown(Nodeid fileRevision) {
        return find(fileRevision) != null;
    }

    /** Changeset that introduced the given revision of this file. */
    public Nodeid getChangesetRevision(Nodeid fileRevision) {
        Revision r = find(fileRevision);
        if (r == null) {
            throw new HgInvalidRevisionException("No revision " + fileRevision + " of " + path);
        }
        return repo.getChangelog().getRevision(r.changesetIndex);
    }

    /** Reports, revision by revision, how the lines of this file came to be what they are at the changeset. */
    public void annotate(int changelogRevisionIndex, HgBlameInspector insp, HgIterateDirection order) throws HgCallbackTargetException {
        BlameHelper.annotate(repo, this, changelogRevisionIndex, insp, order);
    }

    public synchronized List<Revision> revisions() {
        if (revisions == null) {
            List<Revision> result = new ArrayList<>();
            byte[] out = path.toString().isEmpty() ? null
                    : HgProcess.tryRun(repo.getWorkingDir(), "--debug", "debugindex", "--", path.toString());
            if (out != null) {
                String[] lines = new String(out, StandardCharsets.UTF_8).split("\n");
                List<String> head = Arrays.asList(lines[0].trim().split("\\s+"));
                int rev = head.indexOf("rev"), link = head.indexOf("linkrev"), node = head.indexOf("nodeid");
                int p1 = Math.max(head.indexOf("p1-nodeid"), head.indexOf("p1"));
                int p2 = Math.max(head.indexOf("p2-nodeid"), head.indexOf("p2"));
                for (int i = 1; i < lines.length; i++) {
                    String[] f = lines[i].trim().split("\\s+");
                    if (f.length > p2) {
                        result.add(new Revision(Integer.parseInt(f[rev]), Integer.parseInt(f[link]),
                                Nodeid.fromAscii(f[node]), Nodeid.fromAscii(f[p1]), Nodeid.fromAscii(f[p2])));
                    }
                }
            }
            revisions = Collections.unmodifiableList(result);
        }
        return revisions;
    }

    public Revision find(Nodeid fileRevision) {
        for (Revision r : revisions()) {
            if (r.node.equals(fileRevision)) {
                return r;
            }
        }
        return null;
    }

    /** Path and file revision this file was copied or renamed from at its first revision, or null. */
    public Pair<Path, Nodeid> getCopySource() {
        if (revisions().isEmpty()) {
            return null;
        }
        String meta = new String(rawData(revisions().get(0).node), StandardCharsets.UTF_8);
        if (!meta.startsWith("\u0001\n")) {
            return null;
        }
        String copy = null, copyRev = null;
        for (String line : meta.substring(2, Math.max(2, meta.indexOf("\u0001\n", 2))).split("\n")) {
            if (line.startsWith("copy: ")) {
                copy = line.substring(6);
            } else if (line.startsWith("copyrev: ")) {
                copyRev = line.substring(9);
            }
        }
        return copy == null || copyRev == null ? null : new Pair<>(Path.create(copy), Nodeid.fromAscii(copyRev));
    }

    /** Content of a file revision, without the copy metadata hg keeps in front of it. */
    public byte[] content(Nodeid fileRevision) {
        byte[] data = rawData(fileRevision);
        if (data.length >= 2 && data[0] == 1 && data[1] == '\n') {
            for (int i = 2; i + 1 < data.length; i++) {
                if (data[i] == 1 && data[i + 1] == '\n') {
                    return Arrays.copyOfRange(data, i + 2, data.length);
                }
            }
        }
        return data;
    }

    private byte[] rawData(Nodeid fileRevision) {
        if (find(fileRevision) == null) {
            throw new HgInvalidRevisionException("No revision " + fileRevision + " of " + path);
        }
        return HgProcess.run(repo.getWorkingDir(), "debugdata", "--", path.toString(), fileRevision.toString());
    }
}
