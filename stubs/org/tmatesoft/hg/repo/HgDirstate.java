// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Path;

/** Entries of .hg/dirstate as hg debugdirstate prints them (run with TZ=UTC, so dates map back to epoch seconds). */
public final class HgDirstate {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final List<Object[]> entries = new ArrayList<>();

    public enum EntryKind {
        Normal, Added, Removed, Merged
    }

    public interface Inspector {
        boolean next(EntryKind kind, Record entry);
    }

    public static final class Record {
        private final Path name;
        private final int mtime;
        private final int size;

        Record(Path name, int mtime, int size) {
            this.name = name;
            this.mtime = mtime;
            this.size = size;
        }

        public Path name() {
            return name;
        }

        public int modificationTime() {
            return mtime;
        }

        public int size() {
            return size;
        }
    }

    HgDirstate(HgRepository repo) {
        // "%c %s %10d %s%s": state, mode, size, date (or "unset") padded to 20 chars, name
        Pattern line = Pattern.compile("([nmar]) +\\S+ +(-?\\d+) (unset {15}|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d )(.+)");
        for (String s : HgProcess.text(repo.getWorkingDir(), "debugdirstate").split("\n")) {
            Matcher m = line.matcher(s);
            if (m.matches()) {
                EntryKind kind = EntryKind.values()["narm".indexOf(m.group(1))]; // Normal, Added, Removed, Merged
                int mtime = m.group(3).startsWith("unset") ? -1
                        : (int) LocalDateTime.parse(m.group(3).trim(), DATE).toEpochSecond(ZoneOffset.UTC);
                entries.add(new Object[] { kind, new Record(Path.create(m.group(4)), mtime, Integer.parseInt(m.group(2))) });
            }
        }
    }

    public void walk(Inspector inspector) {
        for (Object[] e : entries) {
            if (!inspector.next((EntryKind) e[0], (Record) e[1])) {
                return;
            }
        }
    }
}
