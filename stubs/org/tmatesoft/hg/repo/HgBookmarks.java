// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;

/** Bookmarks read from .hg/bookmarks ("hex name" lines); the active one from .hg/bookmarks.current. */
public final class HgBookmarks {
    private final Map<String, Nodeid> bookmarks = new LinkedHashMap<>();
    private final String active;

    HgBookmarks(HgRepository repo) {
        File dir = repo.getRepositoryRoot();
        for (String line : read(new File(dir, "bookmarks")).split("\n")) {
            int space = line.indexOf(' ');
            if (space == 40) {
                bookmarks.put(line.substring(41).trim(), Nodeid.fromAscii(line.substring(0, 40)));
            }
        }
        String current = read(new File(dir, "bookmarks.current")).trim();
        active = current.isEmpty() ? null : current;
    }

    private static String read(File f) {
        try {
            return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new HgInvalidControlFileException("Can't read " + f, e);
        }
    }

    public String getActiveBookmarkName() {
        return active;
    }

    public Collection<String> getAllBookmarks() {
        return Collections.unmodifiableSet(bookmarks.keySet());
    }

    public Nodeid getRevision(String bookmark) {
        return bookmarks.get(bookmark);
    }
}
