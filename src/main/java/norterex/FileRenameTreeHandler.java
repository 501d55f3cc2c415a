package norterex;

import org.tmatesoft.hg.core.HgChangesetTreeHandler;
import org.tmatesoft.hg.core.HgFileRenameHandlerMixin;
import org.tmatesoft.hg.util.Adaptable;

/**
 * Base for tree handlers that also take copy callbacks from hg4j.
 */
abstract class FileRenameTreeHandler
        implements HgChangesetTreeHandler, HgFileRenameHandlerMixin, Adaptable {

    /**
     * Offers only the rename mixin; any other adapter is not supported.
     */
    public Object getAdapter(Class c) {
        // Exposes the rename mixin through the adapter lookup; every other type gets null.
        if (c == HgFileRenameHandlerMixin.class) {
            return this;
        }
        return null;
    }
}
