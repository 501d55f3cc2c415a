// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.io.File;

import org.tmatesoft.hg.core.HgRepositoryNotFoundException;
import org.tmatesoft.hg.core.SessionContext;
import org.tmatesoft.hg.internal.BasicSessionContext;

public class HgLookup {
    private final SessionContext context;

    public HgLookup() {
        this(new BasicSessionContext(null));
    }

    public HgLookup(SessionContext context) {
        this.context = context;
    }

    /** The repository whose {@code .hg} lies in the given directory or the nearest parent holding one. */
    public HgRepository detect(File location) throws HgRepositoryNotFoundException {
        for (File dir = location.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            if (new File(dir, ".hg").isDirectory()) {
                return new HgRepository(context, dir);
            }
        }
        throw new HgRepositoryNotFoundException("Can't locate .hg/ directory of Mercurial repository in " + location);
    }
}
