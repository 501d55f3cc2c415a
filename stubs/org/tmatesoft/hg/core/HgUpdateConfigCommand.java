// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.hg.internal.Internals;

/** Sets values in a Mercurial configuration file, editing its text in place. */
public final class HgUpdateConfigCommand {
    private final File configFile;
    private final List<String[]> changes = new ArrayList<>();
    private boolean ignoreMissing;

    private HgUpdateConfigCommand(File configFile) {
        this.configFile = configFile;
    }

    /** Edits the user's configuration file (~/.hgrc). */
    public static HgUpdateConfigCommand forUser(SessionContext ctx) {
        return new HgUpdateConfigCommand(Internals.getUserConfigurationFileToWrite(ctx));
    }

    /** Whether a missing file is created (true) or reported as an error (false). */
    public HgUpdateConfigCommand ignoreMissing(boolean ignore) {
        this.ignoreMissing = ignore;
        return this;
    }

    public HgUpdateConfigCommand put(String section, String key, String value) {
        changes.add(new String[] { section, key, value });
        return this;
    }

    public void execute() throws HgException {
        if (!configFile.isFile() && !ignoreMissing) {
            throw new HgIOException("No configuration file to update", null, configFile);
        }
        try {
            List<String> lines = configFile.isFile()
                    ? new ArrayList<>(Files.readAllLines(configFile.toPath(), StandardCharsets.UTF_8)) : new ArrayList<>();
            for (String[] c : changes) {
                put(lines, c[0], c[1], c[2]);
            }
            Files.write(configFile.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new HgIOException("Can't update configuration", e, configFile);
        }
    }

    /** Replaces the key's line (and its continuation lines) in the section, or adds it at the section's end. */
    private static void put(List<String> lines, String section, String key, String value) {
        String entry = key + " = " + value;
        int sectionEnd = -1;
        String current = null;
        for (int i = 0; i < lines.size(); i++) {
            String t = lines.get(i).trim();
            if (t.startsWith("[") && t.indexOf(']') > 0) {
                current = t.substring(1, t.indexOf(']')).trim();
                if (current.equals(section)) {
                    sectionEnd = i + 1;
                }
                continue;
            }
            if (!section.equals(current)) {
                continue;
            }
            if (!t.isEmpty() && !t.startsWith("#") && !t.startsWith(";")) {
                sectionEnd = i + 1;
            }
            int eq = t.indexOf('=');
            if (eq > 0 && !Character.isWhitespace(lines.get(i).charAt(0)) && t.substring(0, eq).trim().equals(key)) {
                lines.set(i, entry);
                while (i + 1 < lines.size() && !lines.get(i + 1).trim().isEmpty() && Character.isWhitespace(lines.get(i + 1).charAt(0))) {
                    lines.remove(i + 1);
                }
                return;
            }
        }
        if (sectionEnd < 0) {
            if (!lines.isEmpty() && !lines.get(lines.size() - 1).trim().isEmpty()) {
                lines.add("");
            }
            lines.addAll(List.of("[" + section + "]", entry));
        } else {
            lines.add(sectionEnd, entry);
        }
    }
}
