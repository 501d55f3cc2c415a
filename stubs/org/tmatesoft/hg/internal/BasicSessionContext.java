// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.internal;

import java.util.Collections;
import java.util.Map;

import org.tmatesoft.hg.core.SessionContext;
import org.tmatesoft.hg.util.LogFacility;

/** Properties from an override map, then from system properties; logs to stderr unless given a log. */
public class BasicSessionContext extends SessionContext {
    private final Map<String, ?> properties;
    private final LogFacility log;

    public BasicSessionContext(LogFacility log) {
        this(null, log);
    }

    public BasicSessionContext(Map<String, ?> propertyOverrides, LogFacility log) {
        this.properties = propertyOverrides == null ? Collections.emptyMap() : propertyOverrides;
        this.log = log != null ? log : new LogFacility() {
            public boolean isDebug() {
                return false;
            }

            public Severity getLevel() {
                return Severity.Info;
            }

            public void dump(Class<?> source, Severity severity, String format, Object... args) {
                if (severity != Severity.Debug) {
                    System.err.println(severity + " " + source.getSimpleName() + ": " + String.format(format, args));
                }
            }

            public void dump(Class<?> source, Severity severity, Throwable th, String message) {
                if (severity != Severity.Debug) {
                    System.err.println(severity + " " + source.getSimpleName() + ": " + message);
                    if (th != null) {
                        th.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public LogFacility getLog() {
        return log;
    }

    @Override
    public Object getConfigurationProperty(String name, Object defaultValue) {
        Object value = properties.get(name);
        if (value == null) {
            value = System.getProperty(name);
        }
        return value == null ? defaultValue : value;
    }
}
