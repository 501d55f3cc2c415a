package norterex;

import org.eclipse.jgit.util.FS;

/**
 * JGit set-up before repositories are opened.
 */
final class GitSetup {

    private GitSetup() {
    }

    /** JGit measures a file store's timestamp resolution in the background instead of blocking the caller. */
    static void prepare() {
        FS.FileStoreAttributes.setBackground(true);
    }
}
