/*
 * Supplies hg4j sessions with this program's log facility. It fixes three configuration properties
 * and passes every other lookup to a basic context built with null arguments.
 */
package norterex;

import org.tmatesoft.hg.core.SessionContext;
import org.tmatesoft.hg.internal.BasicSessionContext;
import org.tmatesoft.hg.util.LogFacility;

public class HgSessionContext extends SessionContext {

    private final LogFacility log = new HgLogFacility();
    private final BasicSessionContext defaultContext = new BasicSessionContext(null, null);

    @Override
    public LogFacility getLog() {
        return log;
    }

    @Override
    public Object getConfigurationProperty(String propertyName, Object defaultValue) {
        // These three named properties get fixed values and ignore defaultValue. For example, the
        // lock timeout property always yields 3.
        if ("hg4j.dap.mapio_limit".equals(propertyName)) {
            return Integer.MAX_VALUE;

        } else if ("hg4j.fs.lock.timeout".equals(propertyName)) {
            return 3;

        } else if ("hg4j.repo.merge_revlog_patches".equals(propertyName)) {
            return true;
        } else {
            return defaultContext.getConfigurationProperty(propertyName, defaultValue);
        }
    }
}
