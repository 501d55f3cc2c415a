// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.internal.HgProcess;

/** Global (.hgtags) and local (.hg/localtags) tags as hg tags lists them; "tip" is not a stored tag. */
public final class HgTags {
    private final Map<String, TagInfo> tags = new LinkedHashMap<>();

    HgTags(HgRepository repo) {
        List<String> f = HgProcess.fields(repo.getWorkingDir(), "tags", "-T", "{tag}\\0{node}\\0{type}\\0");
        for (int i = 0; i + 3 <= f.size(); i += 3) {
            if (!f.get(i).equals("tip")) {
                tags.put(f.get(i), new TagInfo(f.get(i), Nodeid.fromAscii(f.get(i + 1)), "local".equals(f.get(i + 2))));
            }
        }
    }

    public Map<String, TagInfo> getActiveTags() {
        return Collections.unmodifiableMap(tags);
    }

    public static final class TagInfo {
        private final String name;
        private final Nodeid revision;
        private final boolean local;

        TagInfo(String name, Nodeid revision, boolean local) {
            this.name = name;
            this.revision = revision;
            this.local = local;
        }

        public String name() {
            return name;
        }

        public Nodeid revision() {
            return revision;
        }

        public boolean isLocal() {
            return local;
        }
    }
}
