// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.internal;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.HgBlameInspector;
import org.tmatesoft.hg.core.HgIterateDirection;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgDataFile;
import org.tmatesoft.hg.repo.HgInvalidRevisionException;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.Adaptable;
import org.tmatesoft.hg.util.Pair;
import org.tmatesoft.hg.util.Path;

/**
 * Drives a HgBlameInspector over the ancestry of a file revision (following a copy/rename at a file's first
 * revision): each revision's lines (read with hg debugdata) are compared with its first parent's, and for
 * merges lines taken from the second parent are reported as added from it.
 */
public final class BlameHelper {
    private final HgRepository repo;
    private final Map<Path, HgDataFile> files = new HashMap<>();
    private final Map<String, Node> nodes = new HashMap<>();
    private final Deque<Node> todo = new ArrayDeque<>();

    private static final class Node {
        final HgDataFile file;
        final HgDataFile.Revision rev;
        Node p1;
        Node p2;
        List<byte[]> lines;

        Node(HgDataFile file, HgDataFile.Revision rev) {
            this.file = file;
            this.rev = rev;
        }
    }

    private BlameHelper(HgRepository repo) {
        this.repo = repo;
    }

    public static void annotate(HgRepository repo, HgDataFile file, int changelogRevisionIndex, HgBlameInspector insp,
            HgIterateDirection order) {
        Nodeid target = repo.getManifest().getFileRevision(changelogRevisionIndex, file.getPath());
        if (target == null || file.find(target) == null) {
            throw new HgInvalidRevisionException(file.getPath() + " is not in changeset " + changelogRevisionIndex);
        }
        new BlameHelper(repo).run(file, target, insp, order);
    }

    private void run(HgDataFile file, Nodeid target, HgBlameInspector insp, HgIterateDirection order) {
        files.put(file.getPath(), file);
        node(file, file.find(target));
        while (!todo.isEmpty()) {
            Node n = todo.pop();
            HgDataFile f1 = n.file;
            HgDataFile.Revision r1 = f1.find(n.rev.firstParent);
            HgDataFile.Revision r2 = n.file.find(n.rev.secondParent);
            Pair<Path, Nodeid> origin = r1 == null && n.rev.index == 0 ? n.file.getCopySource() : null;
            if (origin != null) {
                f1 = files.computeIfAbsent(origin.first(), repo::getFileNode);
                r1 = f1.find(origin.second());
            }
            n.p1 = r1 == null ? null : node(f1, r1);
            n.p2 = r2 == null ? null : node(n.file, r2);
        }
        List<Node> all = new ArrayList<>(nodes.values());
        all.sort(Comparator.comparingInt((Node n) -> n.rev.changesetIndex).thenComparingInt(n -> n.rev.index));
        if (order == HgIterateDirection.NewToOld) {
            Collections.reverse(all);
        }
        HgBlameInspector.RevisionDescriptor.Recipient recipient = insp instanceof Adaptable
                ? (HgBlameInspector.RevisionDescriptor.Recipient) ((Adaptable) insp).getAdapter(HgBlameInspector.RevisionDescriptor.Recipient.class)
                : insp instanceof HgBlameInspector.RevisionDescriptor.Recipient ? (HgBlameInspector.RevisionDescriptor.Recipient) insp : null;
        for (Node n : all) {
            Descriptor d = new Descriptor(n);
            if (recipient != null) {
                recipient.start(d);
            }
            new Diff(n, insp).report();
            if (recipient != null) {
                recipient.done(d);
            }
        }
    }

    private Node node(HgDataFile file, HgDataFile.Revision rev) {
        return nodes.computeIfAbsent(file.getPath() + "@" + rev.node, k -> {
            Node n = new Node(file, rev);
            todo.push(n);
            return n;
        });
    }

    private static List<byte[]> lines(Node n) {
        if (n.lines == null) {
            byte[] data = n.file.content(n.rev.node);
            List<byte[]> result = new ArrayList<>();
            for (int start = 0, i = 0; i < data.length; i++) {
                if (data[i] == '\n' || i == data.length - 1) {
                    result.add(Arrays.copyOfRange(data, start, i + 1));
                    start = i + 1;
                }
            }
            n.lines = result;
        }
        return n.lines;
    }

    /** For each line of b, the index of the line of a it is kept from (common prefix/suffix, then LCS), or -1. */
    private static int[] match(List<byte[]> a, List<byte[]> b) {
        int[] m = new int[b.size()];
        Arrays.fill(m, -1);
        int pre = 0, suf = 0;
        while (pre < a.size() && pre < b.size() && Arrays.equals(a.get(pre), b.get(pre))) {
            m[pre] = pre;
            pre++;
        }
        while (suf < a.size() - pre && suf < b.size() - pre && Arrays.equals(a.get(a.size() - 1 - suf), b.get(b.size() - 1 - suf))) {
            m[b.size() - 1 - suf] = a.size() - 1 - suf;
            suf++;
        }
        int n = a.size() - pre - suf, k = b.size() - pre - suf;
        if ((long) n * k > 4_000_000L) {
            return m; // too large to compare line by line: the middle counts as changed
        }
        int[][] lcs = new int[n + 1][k + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = k - 1; j >= 0; j--) {
                lcs[i][j] = Arrays.equals(a.get(pre + i), b.get(pre + j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        for (int i = 0, j = 0; i < n && j < k; ) {
            if (Arrays.equals(a.get(pre + i), b.get(pre + j))) {
                m[pre + j++] = pre + i++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return m;
    }

    /** Blocks between a revision and its first parent, in target order. */
    private static final class Diff {
        final Node n;
        final HgBlameInspector insp;
        final List<byte[]> origin;
        final List<byte[]> target;
        final int[] fromMerge;

        Diff(Node n, HgBlameInspector insp) {
            this.n = n;
            this.insp = insp;
            this.origin = n.p1 == null ? Collections.emptyList() : lines(n.p1);
            this.target = lines(n);
            this.fromMerge = n.p2 == null ? null : match(lines(n.p2), target);
        }

        void report() {
            int[] m = match(origin, target);
            int o = 0, t = 0;
            while (t < target.size() || o < origin.size()) {
                if (t < target.size() && m[t] == o) {
                    int s = t;
                    while (t < target.size() && m[t] == o + (t - s)) {
                        t++;
                    }
                    Block b = block(n.p1);
                    b.originStart = o;
                    b.targetStart = s;
                    b.added = target.subList(s, t);
                    insp.same(b);
                    o += t - s;
                } else {
                    int t2 = t;
                    while (t2 < target.size() && m[t2] < 0) {
                        t2++;
                    }
                    int o2 = t2 < target.size() ? m[t2] : origin.size();
                    gap(o, o2, t, t2);
                    o = o2;
                    t = t2;
                }
            }
        }

        private void gap(int o1, int o2, int t1, int t2) {
            boolean removing = o2 > o1;
            for (int t = t1; t < t2; ) {
                boolean merged = fromMerge != null && fromMerge[t] >= 0;
                int s = t++;
                while (t < t2 && (merged ? fromMerge[t] == fromMerge[s] + (t - s) : fromMerge == null || fromMerge[t] < 0)) {
                    t++;
                }
                Block b = block(merged ? n.p2 : n.p1);
                b.insertedAt = o1;
                b.firstAdded = s;
                b.added = target.subList(s, t);
                b.mergeLineAt = merged ? fromMerge[s] : -1;
                if (removing && !merged) {
                    removed(b, o1, o2, s);
                    insp.changed(b);
                    removing = false;
                } else {
                    insp.added(b);
                }
            }
            if (removing) {
                Block b = block(n.p1);
                removed(b, o1, o2, t1);
                insp.deleted(b);
            }
        }

        private void removed(Block b, int o1, int o2, int at) {
            b.firstRemoved = o1;
            b.removed = origin.subList(o1, o2);
            b.removedAt = at;
        }

        private Block block(Node from) {
            return new Block(from == null ? -1 : from.rev.changesetIndex, n.rev.changesetIndex);
        }
    }

    private static final class Block implements HgBlameInspector.EqualBlock, HgBlameInspector.ChangeBlock {
        final int originChangeset;
        final int targetChangeset;
        int originStart;
        int targetStart;
        int insertedAt;
        int firstAdded;
        int mergeLineAt = -1;
        int removedAt;
        int firstRemoved;
        List<byte[]> added = Collections.emptyList();
        List<byte[]> removed = Collections.emptyList();

        Block(int originChangeset, int targetChangeset) {
            this.originChangeset = originChangeset;
            this.targetChangeset = targetChangeset;
        }

        public int originChangesetIndex() { return originChangeset; }
        public int targetChangesetIndex() { return targetChangeset; }
        public int originStart() { return originStart; }
        public int targetStart() { return targetStart; }
        public int length() { return added.size(); }
        public HgBlameInspector.BlockData content() { return new Lines(added); }
        public int insertedAt() { return insertedAt; }
        public int firstAddedLine() { return firstAdded; }
        public int totalAddedLines() { return added.size(); }
        public HgBlameInspector.BlockData addedLines() { return new Lines(added); }
        public int mergeLineAt() { return mergeLineAt; }
        public int removedAt() { return removedAt; }
        public int firstRemovedLine() { return firstRemoved; }
        public int totalRemovedLines() { return removed.size(); }
        public HgBlameInspector.BlockData removedLines() { return new Lines(removed); }
    }

    private static final class Lines implements HgBlameInspector.BlockData {
        final List<byte[]> lines;

        Lines(List<byte[]> lines) {
            this.lines = lines;
        }

        public int elementCount() { return lines.size(); }
        public HgBlameInspector.BlockData elementAt(int index) { return new Lines(lines.subList(index, index + 1)); }

        public byte[] asArray() {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            lines.forEach(all::writeBytes);
            return all.toByteArray();
        }
    }

    private static final class Descriptor implements HgBlameInspector.RevisionDescriptor {
        final Node n;

        Descriptor(Node n) {
            this.n = n;
        }

        public HgDataFile file() { return n.file; }
        public int fileRevisionIndex() { return n.rev.index; }
        public int originChangesetIndex() { return n.p1 == null ? -1 : n.p1.rev.changesetIndex; }
        public int targetChangesetIndex() { return n.rev.changesetIndex; }
        public boolean isMerge() { return n.p2 != null; }
        public int mergeChangesetIndex() { return n.p2 == null ? -1 : n.p2.rev.changesetIndex; }
    }
}
