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
        final String hg4j_dap_mapio_limit = "hg4j.dap.mapio_limit";

        final String hg4j_fs_lock_timeout = "hg4j.fs.lock.timeout";
        final String hg4j_repo_merge_revlog_patches = "hg4j.repo.merge_revlog_patches";

        if (hg4j_dap_mapio_limit.equals(propertyName)) {
            return Integer.MAX_VALUE;

        } else if (hg4j_fs_lock_timeout.equals(propertyName)) {
            return 3;

        } else if (hg4j_repo_merge_revlog_patches.equals(propertyName)) {
            return true;
        } else {
            Object result = defaultContext.getConfigurationProperty(propertyName, defaultValue);
            return result;
        }
    }
}
