// Stands in for hg4j (org.tmatesoft.hg), handing on to the `hg` executable.
package org.tmatesoft.hg.core;

import org.tmatesoft.hg.util.LogFacility;

/** Settings and logging shared by the repositories opened through one HgLookup. */
public abstract class SessionContext {
    public abstract LogFacility getLog();

    public abstract Object getConfigurationProperty(String name, Object defaultValue);
}
