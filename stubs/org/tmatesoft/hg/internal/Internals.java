// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.internal;

import java.io.File;
import java.util.List;

import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.core.SessionContext;
import org.tmatesoft.hg.repo.HgInvalidControlFileException;
import org.tmatesoft.hg.repo.HgRepository;

public final class Internals {
    private static final boolean WINDOWS = System.getProperty("os.name", "").toLowerCase().contains("windows");
    private final HgRepository repo;

    public Internals(HgRepository repo) {
        this.repo = repo;
    }

    public HgRepository getRepo() {
        return repo;
    }

    /** ~/.hgrc (Mercurial.ini in the user's home on Windows). */
    public static File getUserConfigurationFileToWrite(SessionContext ctx) {
        return new File(System.getProperty("user.home"), WINDOWS ? "Mercurial.ini" : ".hgrc");
    }

    /** /etc/mercurial/hgrc (Mercurial.ini next to hg.exe on Windows). */
    public static File getInstallationConfigurationFileToWrite(SessionContext ctx) {
        if (WINDOWS) {
            for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
                if (new File(dir, "hg.exe").isFile()) {
                    return new File(dir, "Mercurial.ini");
                }
            }
            return null;
        }
        return new File("/etc/mercurial/hgrc");
    }

    /** System and user configuration in effect outside any repository, as hg config reports it. */
    public static ConfigFile readConfiguration(SessionContext ctx) throws HgIOException {
        ConfigFile cfg = new ConfigFile(ctx);
        File outside = new File(System.getProperty("java.io.tmpdir")).getAbsoluteFile();
        try {
            List<String> f = HgProcess.fields(outside, "config", "-T", "{source}\\0{name}\\0{value}\\0");
            for (int i = 0; i + 3 <= f.size(); i += 3) {
                int dot = f.get(i + 1).indexOf('.');
                if (dot > 0 && !f.get(i).startsWith("resource:")) {
                    cfg.put(f.get(i + 1).substring(0, dot), f.get(i + 1).substring(dot + 1), f.get(i + 2));
                }
            }
        } catch (HgInvalidControlFileException e) {
            throw new HgIOException("Can't read the Mercurial configuration", e, null);
        }
        return cfg;
    }
}
