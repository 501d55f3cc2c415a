// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Path;

public final class HgManifest {
    private final HgRepository repo;

    HgManifest(HgRepository repo) {
        this.repo = repo;
    }

    /** File revision the given changeset records for the file, or null if the file is not in it. */
    public Nodeid getFileRevision(int changelogRevisionIndex, Path file) {
        return fileRevision("rev(" + changelogRevisionIndex + ")", file);
    }

    Nodeid fileRevision(String changeset, Path file) {
        // lines read "<40 hex> <mode> <flag> <path>"
        String wanted = file.toString();
        for (String line : HgProcess.text(repo.getWorkingDir(), "manifest", "--debug", "--hidden", "-r", changeset).split("\n")) {
            if (line.length() > 47 && line.substring(47).equals(wanted)) {
                return Nodeid.fromAscii(line.substring(0, 40));
            }
        }
        return null;
    }
}
