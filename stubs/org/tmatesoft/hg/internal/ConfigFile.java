// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.internal;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.core.SessionContext;

/**
 * Mercurial configuration read from hgrc/INI files: [section], "key = value" with indented continuation
 * lines, '#'/';' comments, %include and %unset; later values win.
 */
public final class ConfigFile {
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public ConfigFile(SessionContext ctx) {
    }

    /** Reads the file if it exists; a missing file adds nothing. */
    public void addLocation(File path) throws HgIOException {
        if (!path.isFile()) {
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(path.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HgIOException("Can't read configuration", e, path);
        }
        String section = "";
        String key = null;
        for (String line : lines) {
            String t = line.trim();
            if (key != null && !line.isEmpty() && Character.isWhitespace(line.charAt(0)) && !t.isEmpty()) {
                Map<String, String> s = sections.get(section);
                s.put(key, s.get(key) + "\n" + t);
                continue;
            }
            key = null;
            if (t.isEmpty() || t.startsWith("#") || t.startsWith(";")) {
                continue;
            }
            if (t.startsWith("[") && t.indexOf(']') > 0) {
                section = t.substring(1, t.indexOf(']')).trim();
            } else if (t.startsWith("%include ")) {
                File inc = new File(t.substring(9).trim().replaceFirst("^~", System.getProperty("user.home")));
                addLocation(inc.isAbsolute() ? inc : new File(path.getParentFile(), inc.getPath()));
            } else if (t.startsWith("%unset ")) {
                sections.getOrDefault(section, new LinkedHashMap<>()).remove(t.substring(7).trim());
            } else if (t.indexOf('=') > 0) {
                int eq = t.indexOf('=');
                key = t.substring(0, eq).trim();
                put(section, key, t.substring(eq + 1).trim());
            }
        }
    }

    void put(String section, String key, String value) {
        sections.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(key, value);
    }

    public Collection<String> getSectionNames() {
        return Collections.unmodifiableSet(sections.keySet());
    }

    /** Keys and values of a section; empty if there is no such section. */
    public Map<String, String> getSection(String section) {
        return Collections.unmodifiableMap(sections.getOrDefault(section, Collections.emptyMap()));
    }

    public String getString(String section, String key, String defaultValue) {
        String v = getSection(section).get(key);
        return v == null ? defaultValue : v;
    }
}
