// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.util;

public interface LogFacility {
    enum Severity { Debug, Info, Warn, Error }

    boolean isDebug();

    Severity getLevel();

    void dump(Class<?> source, Severity severity, String format, Object... args);

    void dump(Class<?> source, Severity severity, Throwable th, String message);
}
