// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.repo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.internal.HgProcess;
import org.tmatesoft.hg.util.Pair;

/** The configuration in effect for the repository (system, user and .hg/hgrc files), as hg config reports it. */
public final class HgRepoConfig {
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    HgRepoConfig(HgRepository repo) {
        List<String> f = HgProcess.fields(repo.getWorkingDir(), "config", "-T", "{source}\\0{name}\\0{value}\\0");
        for (int i = 0; i + 3 <= f.size(); i += 3) {
            String source = f.get(i);
            int dot = f.get(i + 1).indexOf('.');
            // built-in defaults and values hg sets itself are not configuration files
            if (dot > 0 && !source.startsWith("resource:") && !source.equals("repo")) {
                sections.computeIfAbsent(f.get(i + 1).substring(0, dot), s -> new LinkedHashMap<>())
                        .put(f.get(i + 1).substring(dot + 1), f.get(i + 2));
            }
        }
    }

    public String getStringValue(String section, String key, String defaultValue) {
        return new Section(section).getString(key, defaultValue);
    }

    /** The named section (empty if the configuration has none). */
    public Section getSection(String name) {
        return new Section(name);
    }

    public ExtensionsSection getExtensions() {
        return new ExtensionsSection();
    }

    public PathsSection getPaths() {
        return new PathsSection();
    }

    public class Section implements Iterable<Pair<String, String>> {
        private final Map<String, String> values;

        Section(String name) {
            values = sections.getOrDefault(name, new LinkedHashMap<>());
        }

        public String getString(String key, String defaultValue) {
            String v = values.get(key);
            return v == null ? defaultValue : v;
        }

        boolean isSet(String key) {
            return values.containsKey(key);
        }

        @Override
        public Iterator<Pair<String, String>> iterator() {
            return values.entrySet().stream().map(e -> new Pair<>(e.getKey(), e.getValue())).iterator();
        }
    }

    public final class ExtensionsSection extends Section {
        ExtensionsSection() {
            super("extensions");
        }

        /** Listed under its name or as hgext.name, and not disabled with a leading "!". */
        public boolean isEnabled(String name) {
            for (String key : new String[] { name, "hgext." + name, "hgext/" + name }) {
                if (isSet(key)) {
                    return !getString(key, "").startsWith("!");
                }
            }
            return false;
        }
    }

    public final class PathsSection extends Section {
        PathsSection() {
            super("paths");
        }

        /** Location of the "default" path, or null. */
        public String getDefault() {
            return getString("default", null);
        }

        /** Location of the "default-push" path, or null. */
        public String getDefaultPush() {
            return getString("default-push", null);
        }
    }
}
