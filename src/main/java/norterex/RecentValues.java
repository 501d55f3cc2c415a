package norterex;

import java.io.File;
import java.util.List;

/**
 * The values the dialogs remember from their last use.
 */
public interface RecentValues {
    File getLastProjectDirectory();

    void setLastProjectDirectory(File file);

    List getLastClonedUrls();

    boolean isLastSvnUseStandardLayout();

    void setLastSvnUseStandardLayout(boolean b);
}
