package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules {@code .gitmodules} lists, with what their status ignores ({@code submodule.<name>.ignore}: all,
 * dirty, untracked, none; the repository's configuration over {@code .gitmodules}).
 */
final class IgnoreList {

    @NotNull
    private final List<IgnoreEntry> entries;

    private IgnoreList(@NotNull List<IgnoreEntry> entries) {
        this.entries = entries;
    }

    /**
     * @param rules  the ignore rules of the working tree (their root is the working tree's directory)
     * @param gitDir the git directory; null: the one of the working tree
     * @throws RepositoryException if a configuration file can't be read
     */
    @NotNull
    static IgnoreList load(@NotNull IgnoreRules rules, @Nullable File gitDir) {
        File root = rules.getRoot();
        File dir = gitDir != null ? gitDir : RepositoryContext.findGitDir(root);
        FileBasedConfig modules = new FileBasedConfig(new File(root, Constants.DOT_GIT_MODULES), FS.DETECTED);
        FileBasedConfig config = new FileBasedConfig(new File(dir != null ? dir : root, Constants.CONFIG), FS.DETECTED);
        try {
            modules.load();
            if (dir != null) {
                config.load();
            }
        } catch (IOException | ConfigInvalidException e) {
            throw new RepositoryException(e);
        }
        List<IgnoreEntry> entries = new ArrayList<>();
        for (String name : modules.getSubsections("submodule")) {
            String path = modules.getString("submodule", name, "path");
            if (path != null) {
                String ignore = config.getString("submodule", name, "ignore");
                entries.add(new IgnoreEntry(FilePath.of(path), ignore != null ? ignore : modules.getString("submodule", name, "ignore"),
                        config.getString("submodule", name, "url") != null));
            }
        }
        return new IgnoreList(entries);
    }

    @NotNull
    static IgnoreList empty() {
        return new IgnoreList(Collections.emptyList());
    }

    @NotNull
    List<IgnoreEntry> getEntries() {
        return entries;
    }
}
